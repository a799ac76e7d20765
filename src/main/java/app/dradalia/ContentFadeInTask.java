/*
 * Plays a snackbar's content entrance: it raises the content layout's elevation, fades the message
 * and action in, and drives two springs. One spring moves the content insets from start to end
 * values, and the other slides the bar's translationY back to 0. Only the insets spring reports
 * the snackbar as shown, through AnimationCallback kind 0, so the shown event waits on it rather
 * than on the slide or the fades.
 */
package app.dradalia;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.snackbar.SnackbarContentLayout;

import spring.SpringAnimator;
import spring.SpringConfig;

public final class ContentFadeInTask implements Runnable {
    public final SnackbarContentLayout contentLayout;
    public final Button actionView;
    public final int verticalStart;
    public final int horizontalEnd;
    public final TextView messageView;
    public final SnackbarWrapper snackbar;
    public final int horizontalStart;
    public final int verticalEnd;

    public ContentFadeInTask(SnackbarWrapper snackbarWrapper, SnackbarContentLayout layout, TextView textView, Button button, int horizontalStart, int horizontalEnd, int verticalStart, int verticalEnd) {
        this.snackbar = snackbarWrapper;
        this.contentLayout = layout;
        this.messageView = textView;
        this.actionView = button;
        this.horizontalStart = horizontalStart;
        this.horizontalEnd = horizontalEnd;
        this.verticalStart = verticalStart;
        this.verticalEnd = verticalEnd;
    }

    @Override
    public final void run() {
        SnackbarWrapper wrapper = this.snackbar;
        Context context = wrapper.context;
        float elevation = (float) context.getResources().getDimensionPixelSize(2131166901);
        SnackbarContentLayout contentLayout = this.contentLayout;
        contentLayout.setElevation(elevation);
        View messageView = this.messageView;
        // Text and action both start transparent and fade to full alpha over 150 ms after a 150 ms
        // delay, with the same interpolator resource.
        messageView.setAlpha(0.0f);
        messageView.animate().alpha(1.0f).setDuration(150).setInterpolator(AnimationUtils.loadInterpolator(context, 2131427358)).setStartDelay(150).start();
        View actionView = this.actionView;
        actionView.setAlpha(0.0f);
        actionView.animate().alpha(1.0f).setDuration(150).setInterpolator(AnimationUtils.loadInterpolator(context, 2131427358)).setStartDelay(150).start();
        // The spring runs progress from 0 to 1. InsetProperty moves the insets four times as fast
        // and pins them at their end values from progress 0.25 on, so the rest of the spring only
        // advances the stored progress.
        SpringAnimator originalScaleAnimation = new SpringAnimator(contentLayout, new InsetProperty(wrapper, this.horizontalStart, this.horizontalEnd, this.verticalStart, this.verticalEnd, contentLayout));
        originalScaleAnimation.setStartValue(0.0f);
        SpringConfig originalSpringForce = new SpringConfig();
        originalSpringForce.setStiffness(50.0f);
        originalSpringForce.setDampingRatio(0.72f);
        originalScaleAnimation.spring = originalSpringForce;
        originalScaleAnimation.setFinalValue(1.0f);
        originalScaleAnimation.start();
        SpringAnimator slideAnimation = new SpringAnimator(wrapper.view, SpringAnimator.TRANSLATION_Y);
        // Starts from the bar's present translationY, not a fixed value, and settles at 0 on a
        // stiffer spring than the insets one, 300 against 50, at the same 0.72 damping.
        slideAnimation.startFromCurrentValue();
        SpringConfig originalSpringForce2 = new SpringConfig();
        originalSpringForce2.setStiffness(300.0f);
        originalSpringForce2.setDampingRatio(0.72f);
        slideAnimation.spring = originalSpringForce2;
        slideAnimation.setFinalValue(0.0f);
        slideAnimation.minimumVisibleChange = 0.1f;
        slideAnimation.start();
        // Attached only to the insets spring; the slide spring has no end listener.
        originalScaleAnimation.addEndListener(new AnimationCallback(0, wrapper));
    }
}
