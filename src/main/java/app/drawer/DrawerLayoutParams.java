package app.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

/**
 * Margin params extended with drawer gravity and drag state. The constructors only forward to the
 * superclass.
 */
public final class DrawerLayoutParams extends ViewGroup.MarginLayoutParams {

    public DrawerLayoutParams(int width, int height) {
        super(width, height);
    }

    public DrawerLayoutParams(Context context, AttributeSet attrs) {
        super(context, attrs);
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
