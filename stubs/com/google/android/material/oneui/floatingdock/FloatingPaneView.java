// Stand-in for com.google.android.material.oneui.floatingdock.FloatingPaneView (vendor fork of Material
// Components, not on Maven Central): a floating pane that can be minimised into a small view and restored.
package com.google.android.material.oneui.floatingdock;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FloatingPaneView extends FrameLayout {
    private boolean minimized;
    private boolean dismissible = true;
    /** Bounds the pane animates to. */
    public Rect targetBounds = new Rect();

    public FloatingPaneView(Context context) {
        this(context, null);
    }

    public FloatingPaneView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Whether a tap outside the content may minimise the pane. */
    public boolean isDismissible() {
        return dismissible;
    }

    public void setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
    }

    public boolean isMinimized() {
        return minimized;
    }

    /** Shrinks the pane to its minimised size. */
    public void enterMinimizeView(boolean animate) {
        minimized = true;
        float scale = 0.5f;
        if (animate) {
            animate().scaleX(scale).scaleY(scale).setDuration(200L).start();
        } else {
            setScaleX(scale);
            setScaleY(scale);
        }
    }

    /** Brings the pane back to full size. */
    public void exitMinimizeView(boolean animate) {
        minimized = false;
        if (animate) {
            animate().scaleX(1f).scaleY(1f).setDuration(200L).start();
        } else {
            setScaleX(1f);
            setScaleY(1f);
        }
    }
}
