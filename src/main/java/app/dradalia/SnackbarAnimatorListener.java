/*
 * Ties a snackbar's show and hide animators to its lifecycle by kind. At the end, kinds 0 and 2
 * report the view shown and kinds 1 and others report it hidden. At the start, kind 2 animates the
 * content in and kind 3 animates it out.
 */
package app.dradalia;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

public final class SnackbarAnimatorListener extends AnimatorListenerAdapter {
    public final int kind;
    public final SnackbarWrapper snackbar;

    public SnackbarAnimatorListener(SnackbarWrapper snackbarWrapper, int kind) {
        this.kind = kind;
        this.snackbar = snackbarWrapper;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        switch (kind) {
            case 0 -> snackbar.onViewShown();
            case 1 -> snackbar.onViewHidden();
            case 2 -> snackbar.onViewShown();
            default -> snackbar.onViewHidden();
        }
    }

    @Override
    public void onAnimationStart(Animator animator) {
        switch (kind) {
            case 2 -> {
                SnackbarWrapper wrapper = this.snackbar;
                // Kind 2 is set on the slide-in animator, whose duration is this same height
                // field, so the content's animation begins with the slide.
                wrapper.contentAnimator.animateContentIn(wrapper.height - wrapper.offset, wrapper.offset);
            }
            case 3 -> {
                SnackbarWrapper wrapper = this.snackbar;
                wrapper.contentAnimator.animateContentOut(0, wrapper.distance);
            }
            default -> super.onAnimationStart(animator);
        }
    }

    // The second argument is ignored; the kind comes from the third.
    public SnackbarAnimatorListener(SnackbarWrapper snackbarWrapper, int ignored, int kind) {
        this.kind = kind;
        this.snackbar = snackbarWrapper;
    }
}
