/*
 * Runs per-kind side effects at the start, end and cancel of an animation, with target cast to a
 * different type for each kind. Kind 3 moves a phase field through its start and end values. Kind
 * 2 saves crop state whether the animation ends or is cancelled. Kind 4 acts only on cancel,
 * jumping its ValueAnimator to the final fraction. Any kind not listed treats target as a floating
 * toolbar layout and sets hover and touch eating on its toolbar and action-mode bar from the
 * layout's alpha.
 */
package app.ui.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import app.layer2.CropPanel
import app.values.ValueReceiver
import com.google.android.material.chip.SeslExpandableContainer
import com.google.android.material.oneui.floatingactioncontainer.FloatingGroupLayout
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout

// Animator listener shared by several owners; [kind] selects the behaviour.
class AnimatorStateListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Animator.AnimatorListener {

    override fun onAnimationEnd(animation: Animator) {
        when(kind) {
            // The cast assumes the finished animator is a ValueAnimator producing Float values;
            // its last animated value is passed to the receiver.
            5 -> {
                (target as ValueReceiver).onValue((animation as ValueAnimator).animatedValue as Float)
            }
            1 -> {
                // The view that faded out for the switch gets its alpha back, then the container
                // switches between its collapsed and expanded view.
                val container = target as SeslExpandableContainer
                container.currentView.alpha = 1f
                container.toggleExpanded()
            }
            2 -> {
                (target as CropPanel).saveCurrentState()
            }
            // The phase is set to 1 when the animation starts and to 2 when it ends.
            3 -> {
                (target as AnimationPhase).phase = 2
            }
            6 -> {(target as FloatingGroupLayout).updateVisibleLayoutState()}
            // Kind 0 acts in onAnimationStart and kind 4 in onAnimationCancel, so for them the end
            // of the animation does nothing.
            0, 4 -> {}
            else -> {
                // Both setters get true whenever the layout's alpha differs from 1: alpha 0.5
                // gives true and alpha 1 gives false. A null toolbar or action-mode bar is
                // skipped.
                val toolbar: Toolbar? = (target as FloatingToolbarLayout).toolbar
                if (toolbar != null) {
                    toolbar.seslSetEatingHover((target as FloatingToolbarLayout).alpha != 1f)
                }
                val actionModeBarView: ActionBarContextView? =
                    (target as FloatingToolbarLayout).actionModeBarView
                actionModeBarView?.seslSetEatingTouchOnly((target as FloatingToolbarLayout).alpha != 1f)
            }
        }
    }

    override fun onAnimationCancel(animator: Animator) {
        when(kind) {
            2 -> {
                (target as CropPanel).saveCurrentState()
            }
            // A fraction of 1 puts the animator at its end value, so a cancelled run still leaves
            // the final animated value applied.
            4 -> {(target as ValueAnimator).setCurrentFraction(1F)}
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        when(kind) {
            3 -> {
                (target as AnimationPhase).phase = 1
            }
            // Makes the animated view visible as the animation starts; a null or non-View animator
            // target is ignored.
            0 -> {
                val view = (target as ObjectAnimator).target as? View
                view?.visibility = View.VISIBLE
            }
        }
    }
}
