package app.sensor

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import wallpaper.motion.ContainerConfig

/**
 * Sensor input of a render container. While active (registered by LayerContainer.refreshConfig), it
 * turns gravity readings into tilt angles in degrees and hands them to the container's layers.
 */
class ContainerInputHandler(context: Context, private val config: ContainerConfig) : SensorEventListener {
    @JvmField
    var active = false

    @JvmField
    val sensorManager: SensorManager? = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager?

    @JvmField
    val sensor: Sensor? = sensorManager?.getDefaultSensor(Sensor.TYPE_GRAVITY)
        ?: sensorManager?.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)

    override fun onSensorChanged(event: SensorEvent) {
        if (!active || event.values.size < 3) {
            return
        }
        val x = event.values[0]
        val y = event.values[1]
        val z = event.values[2]
        val degreeX = Math.toDegrees(Math.atan2(x.toDouble(), z.toDouble())).toFloat()
        val degreeY = Math.toDegrees(Math.atan2(y.toDouble(), z.toDouble())).toFloat()
        config.layerContainer?.onSensorChanged(event, degreeX, degreeY)
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
    }
}
