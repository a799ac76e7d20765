/*
 * Reacts to layout changes of a view on behalf of one of several target objects, chosen by kind.
 * It records a chip's screen anchor and visible window frame, queues a scroll check, repositions a
 * badge, or resizes a search view's dropdown.
 */
package ui.widget;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AutoCompleteTextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.widget.NestedScrollView;

import com.google.android.material.navigation.NavigationBarItemView;

import badge.BadgeAttachable;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {

    /**
     * Selects the switch branch, and so the type that target is cast to; a kind matching no case
     * is treated as a SearchView.
     */
    public final int kind;
    public final Object target;

    public LayoutChangeListener(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onLayoutChange(
            View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        switch (this.kind) {
            case 0:
                TextChipDrawable textChipDrawable = (TextChipDrawable) this.target;
                int[] iArr = new int[2];
                view.getLocationOnScreen(iArr);
                // Stores the anchor position and visible frame that the drawable reads in
                // computeHorizontalOffset.
                textChipDrawable.anchorScreenX = iArr[0];
                view.getWindowVisibleDisplayFrame(textChipDrawable.windowFrame);
                return;
            case 1:
                NestedScrollView nestedScrollView = (NestedScrollView) this.target;
                // Posted so the check runs after the current layout pass completes.
                nestedScrollView.post(nestedScrollView.mCheckGoToTopAndAutoScrollCondition);
                return;
            case 2:
                NavigationBarItemView navigationBarItemView = (NavigationBarItemView) this.target;
                View view2 = navigationBarItemView.A;
                // Zero is View.VISIBLE, so hidden anchors leave the badge untouched.
                if (view2.getVisibility() == 0) {
                    BadgeAttachable badgeAttachable = navigationBarItemView.T;
                    if (badgeAttachable != null) {
                        Rect rect = new Rect();
                        view2.getDrawingRect(rect);
                        badgeAttachable.setBounds(rect);
                        badgeAttachable.updateAnchor(view2, null);
                        return;
                    }
                    return;
                }
                return;
            default:
                SearchView searchView = (SearchView) this.target;
                AutoCompleteTextView autoCompleteTextView = searchView.A;
                // Skips the resize while M has no usable width yet.
                if (searchView.M.getWidth() > 1) {
                    Rect rect2 = new Rect();
                    boolean z = searchView.getLayoutDirection() == 1;
                    Drawable dropDownBackground = autoCompleteTextView.getDropDownBackground();
                    if (dropDownBackground != null) {
                        dropDownBackground.getPadding(rect2);
                        // The offset is minus the background's left padding, so the dropdown's
                        // content lines up with M; e.g. 8px of padding gives -8.
                        i = z ? -rect2.left : 0 - rect2.left;
                    } else {
                        i = 0;
                    }
                    autoCompleteTextView.setDropDownHorizontalOffset(i);
                    // Widens the dropdown by the padding on both sides so its content spans M's
                    // full width.
                    autoCompleteTextView.setDropDownWidth(
                            searchView.M.getWidth() + rect2.left + rect2.right);
                    // Re-showing an open popup applies the new offset and width immediately.
                    if (autoCompleteTextView.isPopupShowing()) {
                        autoCompleteTextView.showDropDown();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
