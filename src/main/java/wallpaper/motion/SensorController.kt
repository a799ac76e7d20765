package wallpaper.motion

import android.animation.ValueAnimator
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import java.util.function.Consumer
import java.util.function.Supplier

/**
 * Dynamic (sensor driven) animation of the transition wallpaper. The motion sensor reports an offset
 * in 0..170; each new offset is handed to [callback] (the engine animates the scene towards it) while
 * [condition] holds, and otherwise kept until the wallpaper becomes visible again
 * ([hasPendingUpdateOnVisible]).
 */
class SensorController(
    val context: Context,
    private val condition: Supplier<Any>,
    private val callback: Consumer<Any?>,
) {
    /** Last offset reported by the sensor. */
    var progress = 0f

    /** Offset before the last report, so the direction of the last change is known. */
    var lastValue = 0f

    var frameAnimator: ValueAnimator? = null
    var hasPendingUpdateOnVisible = false
    val interpolator: Interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)

    val sensorListener: SensorEventListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent) {
            if (event.values.isEmpty()) {
                return
            }
            onOffsetChanged(event.values[0])
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /** Registers or unregisters [sensorListener] when the dynamic animation feature is switched. */
    val featureListener = PreferenceBooleanListener(
        AnimationType.DYNAMIC_ANIMATION,
        SettingChangeConsumer(0, this),
    )

    fun onOffsetChanged(offset: Float) {
        if (condition.get() as Boolean) {
            lastValue = progress
            callback.accept(offset)
            progress = offset
        } else {
            lastValue = progress
            progress = offset
            hasPendingUpdateOnVisible = true
        }
    }
}
