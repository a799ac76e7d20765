/*
 * Animator listener with two uses chosen by constructor. In mode 0 it swaps visibility between two
 * views at one end of the animation. In mode 1 it marks a q_2 as running while its animation
 * plays, stores the animation in field l, and on end clears both and calls b() on the context's m,
 * if a context was given.
 */
package app.transition.animation;

import W.a0_2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import c4.i_2;
import c4.q_2;

public final class ViewVisibilityAnimatorListener extends AnimatorListenerAdapter {
    // 0: swaps visibility of two views, 1: tracks the show animation of a q_2
    public final int mode;
    /**
     * This field holds the faded view in mode 0 or the q_2 in mode 1, and target holds the other
     * view or the nullable a0_2.
     */
    public final Object view;
    public final boolean hide;
    public final Object target;

    public ViewVisibilityAnimatorListener(boolean hide, View target, View view) {
        super();
        mode = 0;
        this.hide = hide;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        switch (mode) {
            case 0:
                {
                    View view = (View) this.view;
                    // In mode 0, all the work happens at one end: when hide is true it happens on
                    // start, when hide is false it happens on end, so each instance swaps the
                    // views once.
                    if (!hide) {
                        ((View) this.target).setVisibility(4);
                        view.setAlpha(1.0F);
                        view.setVisibility(0);
                    }
                    return;
                }
            default:
                {
                    q_2 contentAnimator = (q_2) this.view;
                    // This resets what onAnimationStart stored, so r is 2 and l points at the
                    // animation only while the animation runs.
                    contentAnimator.r = 0;
                    contentAnimator.l = null;
                    a0_2 actionContext = (a0_2) this.target;
                    // The second constructor passes actionContext through without a check, so it
                    // may be null here.
                    if (actionContext != null) {
                        ((i_2) actionContext.m).b();
                    }
                    return;
                }
        }
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        switch (mode) {
            case 0:
                {
                    View view = (View) this.view;
                    if (hide) {
                        ((View) target).setVisibility(0);
                        view.setAlpha(0.0F);
                        view.setVisibility(4);
                    }
                    return;
                }
            default:
                {
                    q_2 contentAnimator = (q_2) this.view;
                    // The hide flag is forwarded as the second argument, and visibility 0 is
                    // View.VISIBLE.
                    contentAnimator.v.internalSetVisibility(0, hide);
                    contentAnimator.r = 2;
                    contentAnimator.l = animation;
                    return;
                }
        }
    }

    public ViewVisibilityAnimatorListener(q_2 contentAnimator, boolean hide, a0_2 actionContext) {
        super();
        mode = 1;
        this.view = contentAnimator;
        this.hide = hide;
        this.target = actionContext;
    }
}
