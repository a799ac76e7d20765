/*
 * Turns pinch and drag gestures on the preview into edits of the transition's mask. A pinch
 * changes the scene's coeffA for sphere-unwrap and hexagon scenes, and the mask radius for any
 * other scene, all through the same clamping rule. A drag moves the mask centre within fixed
 * bounds. Mask edits change the MaskDataModel held by the view model's mask property in place,
 * then re-set that property so the change is published.
 */
package app.settings.panel

import android.graphics.PointF
import app.layer2.GestureCallback
import app.layer2.TransitionPreviewPanel
import app.scene2.MaskDataModel
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition

class MaskInteraction(
    private val view: TransitionPreviewPanel,
    private val controller: PreviewPanelController,
    private val yMargin: Float,
) : GestureCallback {

    override fun onScale(factor: Float) {
        val viewModel = controller.viewModel
        val scene = view.sceneRenderer?.scene
        if (scene is SphereUnwrapTransition) {
            viewModel.coeffA = clampStrength(SPHERE_MIN_STRENGTH, factor, viewModel.coeffA)
            return
        }
        if (scene is HexagonTransition) {
            val newValue = clampStrength(HEXAGON_MIN_STRENGTH, factor, viewModel.coeffA)
            viewModel.coeffA = newValue
            return
        }
        val maskState = viewModel.state.maskProperty
        val dataModel = maskState.getModel() as MaskDataModel
        val newRadius = clampStrength(MASK_MIN_STRENGTH, factor, dataModel.maskRadius)
        dataModel.maskRadius = newRadius
        // Re-sets the property to its own value after the model was changed in place, so the edit
        // goes through the property setter.
        maskState.value = maskState.value
    }

    override fun onScroll(delta: PointF) {
        val viewModel = controller.viewModel
        val origin = PointF(viewModel.maskOffset.x, viewModel.maskOffset.y)
        origin.x += delta.x
        origin.y += delta.y
        origin.x = origin.x.coerceIn(0.3f, 0.7f)
        // x is held to 0.3..0.7 and y to yMargin..1-yMargin. With the margin the controller passes
        // for a 1080x2340 panel (about 0.138), y stays within about 0.138..0.862.
        origin.y = origin.y.coerceIn(yMargin, 1f - yMargin)
        val maskState = viewModel.state.maskProperty
        val dataModel = maskState.getModel() as MaskDataModel
        dataModel.maskPositionX = origin.x
        dataModel.maskPositionY = origin.y
        maskState.value = maskState.value
    }

    companion object {
        private const val SPHERE_MIN_STRENGTH = 0.2f
        private const val HEXAGON_MIN_STRENGTH = 0.1f
        private const val MASK_MIN_STRENGTH = 0.4f

        /**
         * Scales current by the gesture factor and caps the result at 1. A growing pinch first
         * lifts a value below min up to min, so a zero strength can grow again. A shrinking pinch
         * drops the value to 0 once it falls under min. With min 0.4: current 0.3 and gesture 1.1
         * give 0.44, while current 0.42 and gesture 0.9 give 0.378, which becomes 0.
         */
        private fun clampStrength(min: Float, gesture: Float, current: Float): Float {
            var newAmount = current
            if (gesture > 1f) {
                if (newAmount < min) {
                    newAmount = min
                }
            }
            newAmount *= gesture
            newAmount = if (gesture > 1f) newAmount else if (newAmount < min) 0f else newAmount
            return if (newAmount > 1f) 1f else newAmount
        }
    }
}
