// Stand-in for com.google.android.material.appbar.SeslImmersiveScrollBehavior (vendor fork of Material
// Components, not on Maven Central): the app bar behaviour of immersive screens, which can animate the bar to
// the offset where only its collapsed height stays visible.
package com.google.android.material.appbar;

import android.animation.ValueAnimator;
import android.view.animation.PathInterpolator;

public class SeslImmersiveScrollBehavior {
    private AppBarLayout appBarLayout;
    private ValueAnimator offsetAnimator;
    private android.view.View bottomView;
    private android.view.WindowInsetsAnimationController insetsAnimationController;

    public android.view.View getBottomView() {
        return bottomView;
    }

    public void setBottomView(android.view.View bottomView) {
        this.bottomView = bottomView;
    }

    public android.view.WindowInsetsAnimationController getInsetsAnimationController() {
        return insetsAnimationController;
    }

    public void setInsetsAnimationController(android.view.WindowInsetsAnimationController controller) {
        this.insetsAnimationController = controller;
    }

    public SeslImmersiveScrollBehavior() {
    }

    public SeslImmersiveScrollBehavior(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    public AppBarLayout getAppBarLayout() {
        return appBarLayout;
    }

    public void setAppBarLayout(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
    }

    /** Moves the app bar over 150 ms to the offset at which only its collapsed height shows. */
    public void animateToCollapsedOffset() {
        final AppBarLayout bar = appBarLayout;
        if (bar == null) return;
        float finalY = -bar.getHeight() + bar.seslGetCollapsedHeight();
        if (offsetAnimator == null) {
            offsetAnimator = new ValueAnimator();
            offsetAnimator.addUpdateListener(a -> bar.setTranslationY((float) a.getAnimatedValue()));
        } else {
            offsetAnimator.cancel();
        }
        offsetAnimator.setFloatValues(bar.getTranslationY(), finalY);
        offsetAnimator.setDuration(150L);
        offsetAnimator.setInterpolator(new PathInterpolator(0.17f, 0.17f, 0.2f, 1f));
        offsetAnimator.start();
    }
}
