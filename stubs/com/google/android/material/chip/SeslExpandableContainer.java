// Stand-in for com.google.android.material.chip.SeslExpandableContainer (vendor fork of Material Components,
// not on Maven Central): a container that switches between a collapsed view (child 0) and an expanded view
// (child 1).
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class SeslExpandableContainer extends FrameLayout {
    private boolean expanded;

    public SeslExpandableContainer(Context context) {
        this(context, null);
    }

    public SeslExpandableContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Shows child 1 when expanded and child 0 otherwise. */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (getChildCount() > 0) getChildAt(0).setVisibility(expanded ? View.GONE : View.VISIBLE);
        if (getChildCount() > 1) getChildAt(1).setVisibility(expanded ? View.VISIBLE : View.GONE);
    }

    public void toggleExpanded() {
        setExpanded(!expanded);
    }

    /** The view shown in the current state. */
    public View getCurrentView() {
        int index = expanded ? 1 : 0;
        return index < getChildCount() ? getChildAt(index) : this;
    }
}
