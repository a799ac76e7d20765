// Stand-in for com.google.android.material.oneui.floatingactioncontainer.FloatingGroupLayout (vendor fork of
// Material Components, not on Maven Central): a group of floating views that is shown while any child is visible.
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingGroupLayout extends LinearLayout {
    public FloatingGroupLayout(Context context) {
        this(context, null);
    }

    public FloatingGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Visible while at least one child is visible. */
    public void updateVisibleLayoutState() {
        boolean anyVisible = false;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).getVisibility() == View.VISIBLE) {
                anyVisible = true;
                break;
            }
        }
        setVisibility(anyVisible ? View.VISIBLE : View.GONE);
    }
}
