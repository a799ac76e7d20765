// Stand-in for com.google.android.material.bottomsheet.BottomSheetDragHandleView (Material Components, not on
// Maven Central): the drag handle of a bottom sheet; activating it expands or collapses the sheet.
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class BottomSheetDragHandleView extends ImageView {
    private boolean expanded;

    public BottomSheetDragHandleView(Context context) {
        this(context, null);
    }

    public BottomSheetDragHandleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Toggles the sheet between expanded and collapsed; true when the handle acted. */
    public boolean toggleSheet() {
        expanded = !expanded;
        setActivated(expanded);
        return true;
    }
}
