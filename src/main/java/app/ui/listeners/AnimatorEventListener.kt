/*
 * Reacts to the end or cancel of an animation according to the kind given at construction, and
 * casts target and subtype to a different type for each kind. Kind 2 and every kind other than 0
 * to 2 do not call the host directly: they post the host callback through the Handler held in
 * target. Kind 1 hides a view and tells the panel's layer manager that the panel closed. Kind 0
 * detaches the animated view from the ViewGroup held in subtype.
 */
package app.ui.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View
import android.os.Handler
import android.view.ViewGroup
import app.layer2.AnimatedPanel
import app.model.action.ActionType

// Animator listener shared by several owners; [kind] selects the behaviour.
class AnimatorEventListener : Animator.AnimatorListener {
    @JvmField
    val kind: Int
    @JvmField
    val target: Any?
    @JvmField
    val subtype: Any?
    constructor(kind: Int, target: Any?, subtype: Any?) {
        this.kind = kind
        this.target = target
        this.subtype = subtype
    }
    override fun onAnimationEnd(animation: Animator) {
        when(kind) {
            2 -> {
                val host = subtype as AnimationHost
                (target as Handler).post { host.onAnimationEnded() }
            }
            1 -> {
                (target as View).visibility = View.INVISIBLE
                (subtype as AnimatedPanel).layerManager.notifyLayerChanged(ActionType.PANEL_CLOSED)
            }
            0 -> {
                // A null or non-View animator target gives null through the safe cast, and then
                // nothing is removed.
                val view = (target as ObjectAnimator).target as? View
                if (view != null) (subtype as ViewGroup).removeView(view)
            }
            else -> {
                val host = subtype as AnimationHost
                (target as Handler).post { host.onAnimationCompleted() }
            }
        }
    }

    /**
     * Only kind 1 reacts to a cancel, and it only hides the view, without sending PANEL_CLOSED;
     * every other kind ignores cancels.
     */
    override fun onAnimationCancel(animator: Animator) {
        when(kind){
            1 -> { (target as View).visibility = View.INVISIBLE }
        }
    }

    private fun start(animation: Animator) {}

    private fun cancel(animation: Animator) {}

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
    }
}
