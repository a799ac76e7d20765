/*
 * Pushes each progress value into the scene's time and asks the GL view to redraw, flipping the
 * time direction whenever the sensor's last value has moved off startValue.
 */
package wallpaper2

import java.util.function.Consumer

class ProgressConsumer(
    val host: WonderLandEngine,
    val startValue: Float
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        val progress = value as Float
        val facade = host.sceneFacade
        val sensor = host.sensorController

        // Update scene progress
        val scene = facade?.scene
        if (scene != null) {
            // Throws if a scene exists but sensorController is null.
            val currentValue = sensor!!.lastValue
            if (currentValue.compareTo(startValue) != 0) {
                scene.setTimeDirection(currentValue > startValue)
            }
            scene.setTime(progress)
        }

        // Request GL render
        val view = host.kotEsSurfaceView
        if (view != null) {
            view.requestRender()
        }
    }
}
