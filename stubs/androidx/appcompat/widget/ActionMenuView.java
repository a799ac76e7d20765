// Stand-in for androidx.appcompat.widget.ActionMenuView (AndroidX AppCompat): the row of action
// item views of a toolbar.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

public class ActionMenuView extends LinearLayoutCompat {
    public ActionMenuView(Context context) {
        this(context, null);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
