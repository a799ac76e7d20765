// Stand-in for androidx.appcompat.widget.ActionBarContextView (AndroidX AppCompat, vendor fork):
// the bar shown for an action mode; it can be told to swallow touches that reach it.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ActionBarContextView extends FrameLayout {
    private boolean mEatingTouchOnly;

    public ActionBarContextView(Context context) {
        super(context);
    }

    public ActionBarContextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarContextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** When set, touches reaching the bar are consumed instead of passing through. */
    public void seslSetEatingTouchOnly(boolean eatingTouchOnly) {
        mEatingTouchOnly = eatingTouchOnly;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        return handled || mEatingTouchOnly;
    }
}
