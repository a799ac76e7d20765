// Stand-in for androidx.core.widget.NestedScrollView (AndroidX Core, vendor fork): a vertical
// scroll container (the framework ScrollView, nested scrolling on) with the fork's
// go-to-top/auto-scroll check run after layout changes.
package androidx.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class NestedScrollView extends ScrollView {
    /** Posted after layout changes: keeps the scroll position inside the new scroll range. */
    public final Runnable mCheckGoToTopAndAutoScrollCondition = this::checkGoToTopAndAutoScrollCondition;

    public NestedScrollView(Context context) {
        this(context, null);
    }

    public NestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setNestedScrollingEnabled(true);
    }

    public int getScrollRange() {
        if (getChildCount() == 0) {
            return 0;
        }
        View child = getChildAt(0);
        int childSize = child.getHeight();
        int parentSpace = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.max(0, childSize - parentSpace);
    }

    void checkGoToTopAndAutoScrollCondition() {
        int range = getScrollRange();
        if (getScrollY() > range) {
            scrollTo(getScrollX(), range);
        }
    }
}
