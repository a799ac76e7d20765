package spring;

/** Told when a SpringAnimator stops: its last value, and whether it was cancelled. */
public interface OnAnimationEndListener {
    void onAnimationEnd(float value, boolean canceled);
}
