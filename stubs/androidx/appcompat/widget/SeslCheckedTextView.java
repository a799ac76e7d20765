// Stand-in for androidx.appcompat.widget.SeslCheckedTextView (AndroidX AppCompat, vendor fork): the framework
// CheckedTextView.
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckedTextView;

public class SeslCheckedTextView extends CheckedTextView {
    public SeslCheckedTextView(Context context) {
        super(context);
    }

    public SeslCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeslCheckedTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
