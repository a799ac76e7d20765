package app.ui.listeners

/**
 * Owner of an animation that AnimatorEventListener reports back to on its handler: kind 2 when the
 * animation ends, other kinds when it completes.
 */
interface AnimationHost {
    fun onAnimationEnded()

    fun onAnimationCompleted()
}
