/*
 * Base for settings panels that fade one view in or out with a single alpha ObjectAnimator.
 * Subclasses supply panelView and bind(). show() first notifies the layer manager with
 * PANEL_OPENED, then makes the view visible and fades it to 1. hide() fades it to 0 with an
 * AnimatorEventListener attached.
 */
package app.layer2

import android.animation.ObjectAnimator
import android.view.View
import android.view.animation.AccelerateInterpolator
import app.model.action.ActionType
import app.model.action.SettingCallback
import app.settings.panel.LayerManager
import app.ui.listeners.AnimatorEventListener

abstract class AnimatedPanel(val mLayerManager: LayerManager) : SettingCallback {

    /** The same manager; most panels read it under this name. */
    val layerManager: LayerManager
        get() = mLayerManager

    abstract val panelView: View?

    var animator: ObjectAnimator? = null

    val isVisible: Boolean
        get() = panelView != null && panelView!!.visibility == View.VISIBLE

    abstract fun bind()

    /** A panel counts as open (active) while its view is shown. */
    open fun isActive(): Boolean = isVisible

    /**
     * Both fades start from the view's current alpha, so a fade cut off at 0.4 continues from 0.4.
     * Listeners are removed before cancel() so the superseded fade's end callback does not run.
     */
    fun hide(view: View) {
        animator?.apply {
            removeAllListeners()
            pause()
            cancel()
        }

        animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 0f).apply {
            interpolator = AccelerateInterpolator()
            duration = 200L
            addListener(AnimatorEventListener(1, view, this@AnimatedPanel))
        }
        animator?.start()
    }

    fun show(view: View) {
        animator?.apply {
            removeAllListeners()
            pause()
            cancel()
        }

        mLayerManager.notifyLayerChanged(ActionType.PANEL_OPENED)
        view.visibility = View.VISIBLE
        animator = ObjectAnimator.ofFloat(view, View.ALPHA, view.alpha, 1f).apply {
            interpolator = AccelerateInterpolator()
            duration = 200L
        }
        animator?.start()
    }
}
