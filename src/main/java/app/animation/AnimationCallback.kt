package app.animation

/** Receives the start, end and cancel of an animation driven through SwitchAnimatorListener kind 2. */
interface AnimationCallback {
    fun onAnimationStarted()

    fun onAnimationEnded()

    fun onAnimationCanceled()
}
