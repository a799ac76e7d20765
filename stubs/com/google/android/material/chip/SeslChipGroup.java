// Stand-in for com.google.android.material.chip.SeslChipGroup (vendor fork of Material Components, not on Maven
// Central): a wrapping group of chips whose height is animated when chips are added or removed.
package com.google.android.material.chip;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SeslChipGroup extends LinearLayout {
    private int animatingHeight;

    public SeslChipGroup(Context context) {
        this(context, null);
    }

    public SeslChipGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Height the group animates towards; 0 when no height animation runs. */
    public int getAnimatingHeight() {
        return animatingHeight;
    }

    public void setAnimatingHeight(int animatingHeight) {
        this.animatingHeight = animatingHeight;
    }
}
