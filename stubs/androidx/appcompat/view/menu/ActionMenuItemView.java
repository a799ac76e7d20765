// Stand-in for androidx.appcompat.view.menu.ActionMenuItemView (AndroidX AppCompat, vendor fork):
// one action item of an ActionMenuView, shown as text and/or icon.
package androidx.appcompat.view.menu;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class ActionMenuItemView extends AppCompatTextView {
    public ActionMenuItemView(Context context) {
        super(context);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(getText());
    }

    /** Whether the item shows as a text button (it has visible text). */
    public boolean seslIsTextButtonVisible() {
        return hasText() && getVisibility() == VISIBLE;
    }
}
