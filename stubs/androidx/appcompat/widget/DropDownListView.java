// Stand-in for androidx.appcompat.widget.DropDownListView (AndroidX AppCompat): the list of a
// ListPopupWindow; its selection highlight can be hidden.
package androidx.appcompat.widget;

import android.content.Context;
import android.widget.ListView;

public class DropDownListView extends ListView {
    private boolean mListSelectionHidden;

    public DropDownListView(Context context, boolean hijackFocus) {
        super(context);
        setCacheColorHint(0);
    }

    public void setListSelectionHidden(boolean hideListSelection) {
        mListSelectionHidden = hideListSelection;
        invalidate();
    }

    public boolean isListSelectionHidden() {
        return mListSelectionHidden;
    }

    @Override
    public boolean hasFocus() {
        return !mListSelectionHidden && super.hasFocus();
    }

    @Override
    public boolean isInTouchMode() {
        // A hidden selection is drawn as in touch mode, i.e. without the selector.
        return mListSelectionHidden || super.isInTouchMode();
    }
}
