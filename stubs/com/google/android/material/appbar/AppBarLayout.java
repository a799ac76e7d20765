// Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components, not on Maven Central): a
// vertical LinearLayout for the app bar that remembers whether it is expanded and reports vertical offset
// changes to its listeners.
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    private final List<BaseOnOffsetChangedListener> listeners = new ArrayList<>();
    /** Listeners told while the bar's lift-on-scroll state animates. */
    public final List<LiftOnScrollListener> liftOnScrollListeners = new ArrayList<>();
    private boolean expanded = true;
    private int verticalOffset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, isLaidOut());
    }

    @SuppressWarnings("unchecked")
    public void setExpanded(boolean expanded, boolean animate) {
        this.expanded = expanded;
        int offset = expanded ? 0 : -getTotalScrollRange();
        if (offset != verticalOffset) {
            verticalOffset = offset;
            for (BaseOnOffsetChangedListener listener : new ArrayList<>(listeners)) {
                listener.onOffsetChanged(this, offset);
            }
        }
        requestLayout();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /** Height the bar can collapse by: the children's height less the last child's. */
    public int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount() - 1; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                range += child.getHeight();
            }
        }
        return range;
    }

    /** Height that stays visible when collapsed: the last child's height. */
    public int seslGetCollapsedHeight() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1).getHeight() : 0;
    }

    public int getTopInset() {
        return getRootWindowInsets() != null && getFitsSystemWindows()
                ? getRootWindowInsets().getSystemWindowInsetTop() : 0;
    }

    public void addOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        addOnOffsetChangedListener((BaseOnOffsetChangedListener) listener);
    }

    public void removeOnOffsetChangedListener(BaseOnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    public interface BaseOnOffsetChangedListener<T extends AppBarLayout> {
        void onOffsetChanged(T appBarLayout, int verticalOffset);
    }

    /** Told each frame of the lift animation: the lift and the colour of the lifted background. */
    public interface LiftOnScrollListener {
        void onUpdate(float lift, int backgroundColor);
    }

    public interface OnOffsetChangedListener extends BaseOnOffsetChangedListener<AppBarLayout> {
        @Override
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }
}
