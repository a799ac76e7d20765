/*
 * Animator listener for a circular-reveal view whose behaviour is picked by mode. In mode 0, the
 * end of the animation writes Float.MAX_VALUE into field c of the view's reveal info. Every other
 * mode builds the reveal cache when the animation starts and destroys it when the animation ends,
 * so the two calls bracket the animation.
 */
package app.transition.animation;

import W3.d_2;
import W3.e_2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class CircularRevealAnimatorListener extends AnimatorListenerAdapter {
    public final int mode;
    public final e_2 revealView;

    public CircularRevealAnimatorListener(e_2 revealView, int mode) {
        super();
        this.mode = mode;
        this.revealView = revealView;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (mode) {
            case 0:
                {
                    e_2 revealView = this.revealView;
                    d_2 revealInfo = revealView.getRevealInfo();
                    // The info is read, changed and then passed back through setRevealInfo, so the
                    // view receives the new value through its setter.
                    revealInfo.c = Float.MAX_VALUE;
                    revealView.setRevealInfo(revealInfo);
                    return;
                }
            default:
                this.revealView.destroyCircularRevealCache();
                return;
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (mode) {
            case 1:
                revealView.buildCircularRevealCache();
                return;
            default:
                super.onAnimationStart(animator);
                return;
        }
    }
}
