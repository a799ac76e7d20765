// Stand-in for androidx.appcompat.widget.Toolbar (AndroidX AppCompat, vendor fork): the framework
// Toolbar plus the fork's hover option.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {
    private boolean mEatingHover;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Toolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Whether the toolbar consumes hover events instead of passing them to views behind it. */
    public void seslSetEatingHover(boolean eatingHover) {
        mEatingHover = eatingHover;
    }

    @Override
    public boolean onHoverEvent(android.view.MotionEvent ev) {
        boolean handled = super.onHoverEvent(ev);
        return mEatingHover || handled;
    }
}
