// Stand-in for androidx.appcompat.widget.ActionBarOverlayLayout (AndroidX AppCompat): the decor
// layout holding the action bar above the content.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ActionBarOverlayLayout extends FrameLayout {
    /** The running hide/show animation of the action bar, cleared when it ends or is cancelled. */
    public android.view.ViewPropertyAnimator currentActionBarTopAnimator;
    /** Whether the action bar is being animated by a fling of the content. */
    public boolean animatingForFling;

    public ActionBarOverlayLayout(Context context) {
        super(context);
    }

    public ActionBarOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
