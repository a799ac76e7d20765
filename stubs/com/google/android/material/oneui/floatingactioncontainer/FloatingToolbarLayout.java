// Stand-in for com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout (vendor fork of
// Material Components, not on Maven Central): a floating container holding a toolbar (and an action-mode bar)
// whose title fades with the app bar's collapse state.
package com.google.android.material.oneui.floatingactioncontainer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import androidx.appcompat.widget.ActionBarContextView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;

public class FloatingToolbarLayout extends FrameLayout {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private ActionBarContextView actionModeBarView;
    private final FloatingToolbarBehavior behavior = new FloatingToolbarBehavior();
    private boolean actionModeShown;
    private final List<Integer> actionModeItemIds = new ArrayList<>();
    private final ProjectionView projectionView;

    public FloatingToolbarLayout(Context context) {
        this(context, null);
    }

    public FloatingToolbarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatingToolbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        projectionView = new ProjectionView(context);
    }

    /** Last seen visibility of the action-mode bar. */
    public boolean isActionModeShown() {
        return actionModeShown;
    }

    public void setActionModeShown(boolean shown) {
        actionModeShown = shown;
    }

    /** Ids of the action-mode menu items. */
    public List<Integer> getActionModeItemIds() {
        return actionModeItemIds;
    }

    public ProjectionView getProjectionView() {
        return projectionView;
    }

    /** The view that mirrors the toolbar items while they move between bars. */
    public static class ProjectionView extends View {
        public ProjectionView(Context context) {
            super(context);
        }

        /** Fades the projected items in. */
        public void startProjectionViewItemAnimation() {
            setAlpha(0f);
            animate().alpha(1f).setDuration(200L).start();
        }
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void setToolbar(Toolbar toolbar) {
        this.toolbar = toolbar;
    }

    public ActionBarContextView getActionModeBarView() {
        return actionModeBarView;
    }

    public void setActionModeBarView(ActionBarContextView actionModeBarView) {
        this.actionModeBarView = actionModeBarView;
    }

    public FloatingToolbarBehavior getBehavior() {
        return behavior;
    }

    /** The toolbar title shows only while the app bar is collapsed. */
    public void updateTitleAlphaForCurrentOffset(AppBarLayout appBar, boolean animate) {
        if (toolbar == null) return;
        float alpha = appBar.isExpanded() ? 0f : 1f;
        if (animate) {
            toolbar.animate().alpha(alpha).setDuration(150L).start();
        } else {
            toolbar.setAlpha(alpha);
        }
    }

    /** Scroll behaviour of the floating toolbar: remembers whether it is shown. */
    public static class FloatingToolbarBehavior {
        private boolean shown = true;
        private AppBarLayout appBarLayout;

        public AppBarLayout getAppBarLayout() {
            return appBarLayout;
        }

        public void setAppBarLayout(AppBarLayout appBarLayout) {
            this.appBarLayout = appBarLayout;
        }

        public boolean isShown() {
            return shown;
        }

        public void setShown(boolean shown) {
            this.shown = shown;
        }
    }
}
