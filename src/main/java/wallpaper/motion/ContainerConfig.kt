package wallpaper.motion

import android.animation.ValueAnimator
import android.hardware.SensorManager
import app.model.LayerContainer
import app.sensor.ContainerInputHandler
import app.surface.ContainerState

/**
 * Controller state shared by a render container and the landing animation: the container's
 * state, its layer container and sensor input, and the landing status and last progress values.
 */
class ContainerConfig {
    var state: ContainerState? = null
    var inputHandler: ContainerInputHandler? = null
    var ready = false
    var layerContainer: LayerContainer? = null

    /** The container state this controller belongs to. */
    val container: ContainerState?
        get() = state

    var status: LandingStatus = LandingStatus.READY
    var minProgress = 0f
    var maxProgress = 1f
    var progress = 0f
    var maskProgress = 0f
    var reversed: Boolean? = null
    var lastVisible: Boolean? = null
    var animator: ValueAnimator? = null

    /** Stops the sensor input, so sensor events no longer reach the layers. */
    fun stop() {
        val handler = inputHandler ?: return
        if (handler.active) {
            handler.active = false
            handler.sensorManager?.unregisterListener(handler)
        }
    }
}
