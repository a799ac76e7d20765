/*
 * Builds the AnimatorSets that move a Material SearchView between its collapsed and expanded
 * layouts. The constructor caches the SearchView's child views once. Every animator then reads
 * current view sizes and positions, including searchBar's, at the moment it is built, so the views
 * need to be laid out first. createShowAnimator plays a scrim animator, a bounds animator on
 * roundedContainer, timed animators on the back button, divider and results, and offset-to-zero
 * animators for the header, menu toolbar, edit text and hint. startHideAnimation starts that set
 * with z false when searchBar is set, or createHideAnimator otherwise.
 */
package app.search.transition;

import M1.d0_2;

import android.animation.AnimatorSet;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.internal.ClippableRoundedCornerLayout;
import com.google.android.material.internal.TouchObserverFrameLayout;
import com.google.android.material.search.SearchBar;
import com.google.android.material.search.SearchView;

import e4.A_2;
import e4.H_2;
import e4.h_2;
import e4.k_2;
import e4.z_2;

import g4.g_2;

import java.util.WeakHashMap;

/**
 * Each create method returns a new AnimatorSet without starting it. startHideAnimation is the only
 * method here that calls start.
 */
public final class SearchTransitionHelper {

    public final View scrim;
    public final ClippableRoundedCornerLayout roundedContainer;
    public final FrameLayout headerContainer;
    public final FrameLayout barContainer;
    public final MaterialToolbar toolbar;
    public final Toolbar menuToolbar;
    public final TextView hintText;
    public final EditText editText;
    public final ImageButton backButton;
    public final View dividerView;
    public final TouchObserverFrameLayout resultsContainer;
    /**
     * createShowAnimator uses its j and k rects instead of recomputed bounds when they are
     * non-null, and folds its c() into the corner radius.
     */
    public final g_2 boundsState;
    public final SearchView searchView;
    /**
     * The constructor does not set this field, so it stays null until assigned. The offset helpers
     * and createShowAnimator read it, and startHideAnimation picks its path by whether it is null.
     */
    public SearchBar searchBar;
    /**
     * This field is only compared with null here. While it is non-null, createShowAnimator leaves
     * out the navigation icon and toolbar animators.
     */
    public AnimatorSet runningAnimator;

    public SearchTransitionHelper(SearchView searchView) {
        this.searchView = searchView;
        scrim = searchView.l;
        roundedContainer = searchView.m;
        headerContainer = searchView.p;
        barContainer = searchView.q;
        toolbar = searchView.r;
        menuToolbar = searchView.s;
        hintText = searchView.t;
        editText = searchView.u;
        backButton = searchView.v;
        dividerView = searchView.w;
        resultsContainer = searchView.x;
        boundsState = new g_2(roundedContainer);
    }

    /**
     * Gives one alpha value to the back button, the divider and the results container. When menu
     * items are animated and H_2.i finds an ActionMenuView, that view gets the same value. For
     * example, f = 0.5 makes all of them half transparent.
     */
    public static void applyAlpha(SearchTransitionHelper searchTransitionHelper, float f) {
        searchTransitionHelper.backButton.setAlpha(f);
        searchTransitionHelper.dividerView.setAlpha(f);
        searchTransitionHelper.resultsContainer.setAlpha(f);

        if (searchTransitionHelper.searchView.isMenuItemsAnimated())
        {
            View view = H_2.i(searchTransitionHelper.toolbar);

            if (view != null) {
                view.setAlpha(f);

            }
        }
    }

    /**
     * When the navigation icon is animated, adds a 0-to-1 animator for each drawable type that
     * matches. Otherwise it puts those drawables directly at their end value of 1. Does nothing
     * when the toolbar yields no ImageView.
     */
    public final void addNavigationIconAnimations(AnimatorSet animatorSet) {
        ImageView the_image_view_4_navigation_icon_in_the_menu_tool_bar = H_2.m(toolbar);

        if (the_image_view_4_navigation_icon_in_the_menu_tool_bar != null) {

            Drawable navigation_icon_drawable =
                    d7.H_2.W(the_image_view_4_navigation_icon_in_the_menu_tool_bar.getDrawable());

            if (searchView.isAnimatedNavigationIcon()) {
                if (navigation_icon_drawable instanceof m.b_2)
                {
                    m.b_2 appCompatDrawable = (m.b_2) navigation_icon_drawable;
                    ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ofFloat.addUpdateListener(new G4.i_2(10, appCompatDrawable));
                    animatorSet.playTogether(ofFloat);
                }
                if (navigation_icon_drawable instanceof e4.g_2)
                {
                    e4.g_2 backDrawable = (e4.g_2) navigation_icon_drawable;
                    ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);
                    ofFloat2.addUpdateListener(new G4.i_2(11, backDrawable));
                    animatorSet.playTogether(ofFloat2);
                    return;
                }

            } else {

                if (navigation_icon_drawable instanceof m.b_2) {
                    m.b_2 appCompatDrawable = (m.b_2) navigation_icon_drawable;
                    // Writing and invalidating only when the value differs from 1 avoids a redraw
                    // for a drawable that is already at its end value.
                    if (appCompatDrawable.i_3 != 1.0f) {
                        appCompatDrawable.i_3 = 1.0f;
                        appCompatDrawable.invalidateSelf();
                    }
                }
                if (navigation_icon_drawable instanceof e4.g_2) {
                    ((e4.g_2) navigation_icon_drawable).a(1.0f);
                }
            }
        }
    }

    /**
     * The navigation button and the ActionMenuView are each optional. Each one that is present
     * gets two animators ending at 0: one starting from its horizontal start or end offset, and
     * one starting from getVerticalCenterOffset. If both are absent, the set is empty but still
     * gets a duration and interpolator.
     */
    public final AnimatorSet createToolbarTranslationAnimator(boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();
        MaterialToolbar materialToolbar = toolbar;
        ImageButton appCompatImageButton = H_2.m(materialToolbar);

        if (appCompatImageButton != null) {
            ValueAnimator ofFloat = ValueAnimator.ofFloat((float) getStartOffset(appCompatImageButton), 0.0f);
            View[] appCompatImageButtonArr = {appCompatImageButton};
            ofFloat.addUpdateListener(new k_2(new A8.a_2(12), appCompatImageButtonArr));
            ValueAnimator ofFloat2 = ValueAnimator.ofFloat(getVerticalCenterOffset(), 0.0f);
            ofFloat2.addUpdateListener(k_2.b(appCompatImageButton));
            animatorSet.playTogether(ofFloat, ofFloat2);
        }

        ActionMenuView actionMenuView = H_2.i(materialToolbar);

        if (actionMenuView != null) {
            ValueAnimator ofFloat3 = ValueAnimator.ofFloat((float) getEndOffset(actionMenuView), 0.0f);
            View[] actionMenuViewArr = {actionMenuView};
            ofFloat3.addUpdateListener(new k_2(new A8.a_2(12), actionMenuViewArr));
            ValueAnimator ofFloat4 = ValueAnimator.ofFloat(getVerticalCenterOffset(), 0.0f);
            ofFloat4.addUpdateListener(k_2.b(actionMenuView));
            animatorSet.playTogether(ofFloat3, ofFloat4);
        }

        animatorSet.setDuration(z ? 300 : 250);

        animatorSet.setInterpolator(A_2.a(z, J3.a_2.b));

        return animatorSet;
    }

    public final AnimatorSet createShowAnimator(final boolean z) {
        AnimatorSet animatorSet = new AnimatorSet();

        if (runningAnimator == null) {
            AnimatorSet animatorSet2 = new AnimatorSet();
            addNavigationIconAnimations(animatorSet2);
            animatorSet2.setDuration(z ? 300 : 250);
            animatorSet2.setInterpolator(A_2.a(z, J3.a_2.b));
            animatorSet.playTogether(animatorSet2, createToolbarTranslationAnimator(z));
        }

        TimeInterpolator scrimInterpolator = z ? J3.a_2.a : J3.a_2.b;

        ValueAnimator ofFloat = ValueAnimator.ofFloat(0.0f, 1.0f);

        ofFloat.setDuration(z ? 300 : 250);

        ofFloat.setInterpolator(A_2.a(z, scrimInterpolator));

        ofFloat.addUpdateListener(k_2.a(scrim));

        Rect endBounds = boundsState.j != null ? boundsState.j : H_2.c(0, searchView);
        Rect startBounds = boundsState.k != null ? boundsState.k : H_2.b(roundedContainer, searchBar);
        // A copy of startBounds is handed to the z_2 evaluator and the Dialogs listener, so both
        // use one Rect object and startBounds itself is not passed on.
        Rect rect = new Rect(startBounds);
        float cornerSize = searchBar.getCornerSize();
        // For example, a search bar corner size of 28 with radii 16 and 24 passes 28 and max(16,
        // 24) = 24 to the listener.
        float maxCornerRadius = Math.max(roundedContainer.getCornerRadius(), boundsState.c());

        ValueAnimator ofObject = ValueAnimator.ofObject(new z_2(rect), startBounds, endBounds);

        ofObject.addUpdateListener(new Dialogs(this, cornerSize, maxCornerRadius, rect));
        ofObject.setDuration(z ? 300 : 250);
        ofObject.setInterpolator(A_2.a(z, J3.a_2.b));

        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(0.0f, 1.0f);

        // With z true, the back-button animator waits 250 ms and runs for 50 ms, so it ends at 300
        // ms with the longest animators. With z false, it starts at once and lasts 42 ms.
        ofFloat2.setDuration(z ? 50 : 42);
        ofFloat2.setStartDelay(z ? 250 : 0);
        ofFloat2.setInterpolator(A_2.a(z, J3.a_2.a));
        ofFloat2.addUpdateListener(k_2.a(backButton));

        AnimatorSet animatorSet3 = new AnimatorSet();
        ValueAnimator ofFloat3 = ValueAnimator.ofFloat(0.0f, 1.0f);

        // Runs from 75 to 225 ms when z is true, and from 0 to 83 ms when z is false.
        ofFloat3.setDuration(z ? 150 : 83);
        ofFloat3.setStartDelay(z ? 75 : 0);
        ofFloat3.setInterpolator(A_2.a(z, J3.a_2.a));
        ofFloat3.addUpdateListener(k_2.a(dividerView, resultsContainer));

        // The start value scales with the results container's height. For 2000 px it is 2000 ×
        // 0.050000012 / 2 ≈ 50, and it runs down to 0 on the divider.
        ValueAnimator ofFloat4 = ValueAnimator.ofFloat(resultsContainer.getHeight() * 0.050000012f / 2.0f, 0.0f);

        ofFloat4.setDuration(z ? 300 : 250);
        ofFloat4.setInterpolator(A_2.a(z, J3.a_2.b));
        ofFloat4.addUpdateListener(k_2.b(dividerView));

        ValueAnimator ofFloat5 = ValueAnimator.ofFloat(0.95f, 1.0f);
        ofFloat5.setDuration(z ? 300 : 250);
        ofFloat5.setInterpolator(A_2.a(z, J3.a_2.b));

        View[] resultsContainerArr = {resultsContainer};
        ofFloat5.addUpdateListener(new k_2(new A8.a_2(14), resultsContainerArr));

        animatorSet3.playTogether(ofFloat3, ofFloat4, ofFloat5);

        // The header and menu toolbar use end offsets (z2 false). editText and hintText use start
        // offsets.
        AnimatorSet createViewAnimator = createViewAnimator(z, false, headerContainer);
        AnimatorSet createViewAnimator2 = createViewAnimator(z, false, menuToolbar);
        ValueAnimator ofFloat6 = ValueAnimator.ofFloat(0.0f, 1.0f);

        ofFloat6.setDuration(z ? 300 : 250);
        ofFloat6.setInterpolator(A_2.a(z, J3.a_2.b));

        if (searchView.isMenuItemsAnimated())
        {
            ActionMenuView menuToolbarMenuView = H_2.i(menuToolbar);
            ActionMenuView toolbarMenuView = H_2.i(toolbar);
            ofFloat6.addUpdateListener(new h_2(menuToolbarMenuView, toolbarMenuView));
        }

        // These nine join the two sets added earlier when runningAnimator was null, and all start
        // together. Only the start delays on ofFloat2 and ofFloat3 stagger them.
        animatorSet.playTogether(ofFloat, ofObject, ofFloat2, animatorSet3, createViewAnimator, createViewAnimator2, ofFloat6, createViewAnimator(z, true, editText), createViewAnimator(z, true, hintText));

        animatorSet.addListener(new J4.d_2(this, z));

        return animatorSet;
    }

    /**
     * H_2.o(searchBar) chooses between two formulas. When it is true, the result is searchBar's
     * left minus the view's end margin: left 16 and margin 8 give 8. Otherwise it is searchBar's
     * right minus the SearchView's width plus the margin: 1064 − 1080 + 8 gives −8. The cast
     * throws ClassCastException if the view's layout params are not MarginLayoutParams.
     */
    public final int getEndOffset(View view) {
        int endMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginEnd();

        if (H_2.o(searchBar)) {
            return searchBar.getLeft() - endMargin;

        } else {
            return (searchBar.getRight() - searchView.getWidth()) + endMargin;

        }
    }

    /**
     * Counterpart of getEndOffset that also counts searchBar's start padding. When H_2.o holds,
     * the result is (width − right + margin) − padding, so (1048 − 1064 + 16) − 4 = −4. Otherwise
     * it is left − margin + padding, so 16 − 8 + 4 = 12.
     */
    public final int getStartOffset(View view) {
        int startMargin = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).getMarginStart();
        // Touches d0_2 so that its static state is initialized before the padding is read.
        WeakHashMap<?, ?> viewAnimatorMap = d0_2.a;
        int paddingStart = searchBar.getPaddingStart();

        if (H_2.o(searchBar)) {
            return ((searchBar.getWidth() - searchBar.getRight()) + startMargin) - paddingStart;

        } else {
            return (searchBar.getLeft() - startMargin) + paddingStart;

        }
    }

    /**
     * Each vertical centre is (top + bottom) / 2 in int division, which truncates. A bar container
     * spanning 0 to 112 gives 56 and a search bar spanning 24 to 80 gives 52, so the result is −4.
     */
    public final int getVerticalCenterOffset() {
        int top = barContainer.getTop();
        int bottom = (barContainer.getBottom() + top) / 2;
        int top2 = searchBar.getTop();

        return (searchBar.getBottom() + top2) / 2 - bottom;
    }

    /**
     * Runs one animator from roundedContainer's current height down to 0, together with the
     * navigation icon animators. It lasts 350 ms when z is true and 300 ms when z is false.
     */
    public final AnimatorSet createHideAnimator(boolean z) {
        AnimatorSet animatorSe = new AnimatorSet();
        ClippableRoundedCornerLayout clippableRoundedCornerLayout = roundedContainer;

        ValueAnimator ofFloat = ValueAnimator.ofFloat((float) clippableRoundedCornerLayout.getHeight(), 0.0f);
        ofFloat.addUpdateListener(k_2.b(clippableRoundedCornerLayout));

        animatorSe.playTogether(ofFloat);

        addNavigationIconAnimations(animatorSe);

        animatorSe.setInterpolator(A_2.a(z, J3.a_2.b));
        animatorSe.setDuration(z ? 350L : 300L);

        return animatorSe;
    }

    /**
     * z2 true takes getStartOffset and false takes getEndOffset. The vertical animator always
     * starts from getVerticalCenterOffset.
     */
    public final AnimatorSet createViewAnimator(boolean z, boolean z2, View view) {
        float startOffset = z2 ? getStartOffset(view) : getEndOffset(view);
        ValueAnimator ofFloat = ValueAnimator.ofFloat(startOffset, 0.0f);
        View[] viewArr = {view};

        ofFloat.addUpdateListener(new k_2(new A8.a_2(12), viewArr));

        ValueAnimator ofFloat2 = ValueAnimator.ofFloat(getVerticalCenterOffset(), 0.0f);

        ofFloat2.addUpdateListener(k_2.b(view));

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ofFloat, ofFloat2);
        animatorSet.setDuration(z ? 300 : 250);
        animatorSet.setInterpolator(A_2.a(z, J3.a_2.b));

        return animatorSet;
    }

    /**
     * Both paths first call clearFocusAndHideKeyboard when searchView.b() is true. Each then adds
     * a SnackbarController listener, with 1 or 3 depending on the path, and returns the set
     * already started.
     */
    public final AnimatorSet startHideAnimation() {
        AnimatorSet animatorSet;
        if (searchBar != null) {
            if (searchView.b()) {
                searchView.clearFocusAndHideKeyboard();
            }
            animatorSet = createShowAnimator(false);
            animatorSet.addListener(new SnackbarController(this, 1));
        } else {
            if (searchView.b()) {
                searchView.clearFocusAndHideKeyboard();
            }
            animatorSet = createHideAnimator(false);
            animatorSet.addListener(new SnackbarController(this, 3));
        }
        animatorSet.start();
        return animatorSet;
    }
}
