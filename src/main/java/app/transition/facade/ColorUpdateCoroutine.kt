/*
 * Pushes one layer's float settings into the facade for a slot: state 0 sends four colour factors,
 * while any other state sends mask parameters with the current policy from getInstance.
 */
package app.transition.facade

import app.model.LayerState
import app.ui.seekbar.getInstance

class ColorUpdateCoroutine(
    val state: Int,
    val renderer: TransitionSceneFacade,
    val settings: LayerState,
    val slot: Int
) {

    fun execute() {
        // Any nonzero state does nothing while renderer.scene is null.
        if (state == 0) {
            val colorValues: ArrayList<Float> = settings.floatValues
            // Indices 10 to 13 become the factors, in that order.
            val factors = listOf(colorValues[10], colorValues[11], colorValues[12], colorValues[13]).toFloatArray()
            renderer.applyFactors(slot, factors)
        } else if (renderer.scene != null) {
            val floatValues: ArrayList<Float> = settings.floatValues
            // Thresholded, so 0.5 enables the mask and 0.49 disables it.
            val useMask = floatValues[7] >= 0.5f
            val maskShape = floatValues[2]
            val maskX = floatValues[3]
            val maskY = floatValues[4]
            val roundness = floatValues[5]
            val diameter = floatValues[6]
            val seekbarInstance = getInstance(renderer.context)
            renderer.applyPolicyMask(useMask, maskShape, maskX, maskY, roundness, diameter, seekbarInstance.currentPolicy())
        }
    }
}
