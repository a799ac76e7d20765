package app.ui.listeners

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import androidx.appcompat.widget.ActionBarContextView
import androidx.appcompat.widget.Toolbar
import androidx.core.widget.v_2
import app.layer2.CropPanel
import app.ui.CallbackDispatcher
import app.values.ValueReceiver
import com.google.android.material.chip.SeslExpandableContainer
import com.google.android.material.chip.SeslPeoplePicker
import com.google.android.material.oneui.floatingactioncontainer.FloatingGroupLayout
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout

// Animator listener shared by several owners; [kind] selects the behaviour.
class AnimatorStateListener(
    @JvmField val kind: Int,
    @JvmField val target: Any?
) : Animator.AnimatorListener {

    /**
     * Kinds 0 and 4 have no end action. Any kind not listed is treated as a FloatingToolbarLayout.
     */
    override fun onAnimationEnd(animation: Animator) {
        when(kind) {
            // The animator must produce Float values, otherwise the cast throws.
            5 -> {
                (target as ValueReceiver).onValue((animation as ValueAnimator).animatedValue as Float)
            }
            1 -> {
                // Alpha is restored on whichever view corresponds to the current state before p is
                // toggled and applied.
                if ((target as SeslExpandableContainer).p) {
                    (target as SeslExpandableContainer).getChildAt(1).alpha = 1f
                } else {
                    (target as SeslExpandableContainer).m.alpha = 1f
                }
                (target as SeslExpandableContainer).p = !(target as SeslExpandableContainer).p
                (target as SeslExpandableContainer).a()
                (target as SeslExpandableContainer).n.setExpanded((target as SeslExpandableContainer).p)
                val callback = (target as SeslExpandableContainer).v
                // The picker is notified only when a callback is set, and that callback's target
                // must be a SeslPeoplePicker.
                if (callback != null) SeslPeoplePicker.a((callback as CallbackDispatcher).target as SeslPeoplePicker)
            }
            // State is saved on cancel as well, so an interrupted animation still keeps its
            // position.
            2 -> {
                (target as CropPanel).saveCurrentState()
            }
            // k is set to 1 when the animation starts and to 2 when it ends.
            3 -> {
                (target as v_2).k = 2
                (target as v_2).b(0)
            }
            6 -> {FloatingGroupLayout.`_access$updateVisibleLayoutState`(target as FloatingGroupLayout)}
            0, 4 -> {}
            else -> {
                // While the layout is not fully opaque, the toolbar consumes hover and the action
                // mode bar consumes touch.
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
            // Here target is a separate animator, which is moved to its final frame when this one
            // is cancelled.
            4 -> {(target as ValueAnimator).setCurrentFraction(1F)}
        }
    }

    override fun onAnimationRepeat(animator: Animator) {
    }

    override fun onAnimationStart(animation: Animator) {
        when(kind) {
            3 -> {
                (target as v_2).k = 1
            }
            0 -> {
                // The view is made visible at start so it appears from the first frame. Targets
                // that are not Views are ignored.
                val view = (target as ObjectAnimator).target as? View
                view?.visibility = View.VISIBLE
            }
        }
    }
}
