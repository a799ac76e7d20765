/*
 * Applies each frame of a snackbar animator to its view: kind 0 sets both scale axes from a Float
 * value, and every other kind sets translationY from an Integer value. The animator's value type
 * must match the kind or the casts fail, so kind 0 pairs with ofFloat and kinds 1 and 2 with
 * setIntValues.
 */
package app.dradalia;

import android.animation.ValueAnimator;

public final class SnackbarUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final SnackbarWrapper snackbar;

    public SnackbarUpdateListener(SnackbarWrapper snackbarWrapper, int i, byte marker) {
        this.kind = i;
        this.snackbar = snackbarWrapper;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int kind = this.kind;
        SnackbarWrapper wrapper = this.snackbar;
        switch (kind){
            case 0:
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                // Both axes stay equal; a value of 0.2 shrinks the bar to a fifth in each
                // direction.
                wrapper.view.setScaleX(floatValue);
                wrapper.view.setScaleY(floatValue);
                break;
            case 1:
                int intValue = (Integer) valueAnimator.getAnimatedValue();
                int mode = SnackbarWrapper.TRANSLATION_MODE;
                wrapper.view.setTranslationY((float) intValue);
                break;
            default:
                int intValue2 = (Integer) valueAnimator.getAnimatedValue();
                int defaultMode = SnackbarWrapper.TRANSLATION_MODE;
                wrapper.view.setTranslationY((float) intValue2);
                break;
        }
    }

    // Always a translation listener; the second argument is ignored.
    public SnackbarUpdateListener(SnackbarWrapper snackbarWrapper, int ignored) {
        this.kind = 1;
        this.snackbar = snackbarWrapper;
    }
}
