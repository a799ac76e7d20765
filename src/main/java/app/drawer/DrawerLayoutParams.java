package app.drawer;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

/**
 * Margin params extended with drawer gravity and drag state. The attribute constructor also reads
 * the layout gravity; the others only forward to the superclass.
 */
public final class DrawerLayoutParams extends ViewGroup.MarginLayoutParams {

    public DrawerLayoutParams(int width, int height) {
        super(width, height);
    }

    public DrawerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
        final TypedArray a = context.obtainStyledAttributes(attrs,
                new int[] {android.R.attr.layout_gravity});
        this.gravity = a.getInt(0, Gravity.NO_GRAVITY);
        a.recycle();
    }

    public DrawerLayoutParams(ViewGroup.LayoutParams source) {
        super(source);
    }

    public DrawerLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }

    public int gravity;
    /**
     * Fraction of the drawer on screen. A released drag compares it against 0.5.
     */
    public float onScreen;
    public boolean isPeeking;
    public int openState;
}
