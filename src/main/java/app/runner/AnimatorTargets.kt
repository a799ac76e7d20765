package app.runner

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup

// Small targets of TypedAnimatorListener's library kinds (animation helpers merged into the listener
// by the shrinker). Each keeps just what the listener reads or calls.

/** A view whose temporary overlay drawables are removed when its animation ends. */
class AnimationHolder(@JvmField val view: View) {
    @JvmField
    val overlayDrawables = ArrayList<Drawable>()
}

object ViewHosts {
    /** The view group whose overlay holds the holder's drawables: the view's parent. */
    @JvmStatic
    fun host(holder: AnimationHolder): ViewGroup? = holder.view.parent as? ViewGroup
}

fun interface AnimationTarget {
    fun onAnimationFinished()
}

/** A drawable animation with listeners told when it starts and ends. */
class DrawableHolder(@JvmField val drawable: Drawable) {
    @JvmField
    val callbacks = ArrayList<DrawableAnimationCallback>()
}

interface DrawableAnimationCallback {
    fun onStart(holder: DrawableHolder)

    fun onEnd(holder: DrawableHolder)
}

/** A looping animation that is reset and started again when a run ends. */
interface CarouselHolder {
    val animator: Animator

    fun reset()
}

interface AnimationCallbacks {
    fun onStart(animation: Animator)

    fun onEnd()

    fun onCancel()
}

/** Keeps the animator currently running for its owner. */
class AnimatorHolder {
    @JvmField
    var animator: ValueAnimator? = null
}

/** A view slid into place; the offset is reported back when the slide ends. */
interface SlideHolder {
    val view: View

    fun updateOffset(offset: Float)
}

/** A repeating indicator animation cycling through its colour entries. */
class ProgressHolder(@JvmField val config: Config) {
    class Config(@JvmField val entries: IntArray)

    @JvmField
    var index = 0

    @JvmField
    var indexChanged = false
}

/** A flag that each finished run of an animation flips (start/stop alternation). */
class AnimationFlag {
    @JvmField
    var set = false
}
