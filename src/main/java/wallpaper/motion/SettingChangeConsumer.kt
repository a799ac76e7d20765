/*
 * Applies a changed setting value to one of several targets: sensor registration, the camera
 * controller's touch flag, a toggle, a Compose state, previews in a dialog or panel, or a Boolean
 * property. Each branch casts value to the type it needs, so the sender must pass a Boolean or a
 * PolicyChangeEvent to match the type. InteractiveCameraController.interactionTrigger uses type 1
 * to turn touch handling on and off.
 */
package wallpaper.motion

import android.content.Context
import android.hardware.SensorManager
import app.dialogs.ImageChooserDialog
import app.layer2.TransitionPreviewPanel
import app.tasks.DispatchTask
import toggle.ToggleController
import app.transition.facade.PolicyChangeEvent
import androidx.compose.runtime.MutableState
import kotlin.reflect.KMutableProperty0
import java.util.function.Consumer

/**
 * Setting-change callback. type picks the branch and the types expected for target and
 * value; all of them are cast unchecked.
 */
class SettingChangeConsumer(
    private val type: Int,
    private val target: Any
) : Consumer<Any?> {

    override fun accept(value: Any?) {
        when (type) {
            0 -> {
                val controller = target as SensorController
                val enableSensor = value as Boolean

                val appContext = controller.context
                val sensorListener = controller.sensorListener

                // true registers the controller's listener and false unregisters it.
                val sensorManager = appContext.getSystemService(Context.SENSOR_SERVICE) as SensorManager
                if (enableSensor) {
                    // The sensor is chosen by a numeric type constant and delivers at the normal
                    // delay rate. Unregistering removes the listener from every sensor.
                    val motionSensor = sensorManager.getDefaultSensor(65686)
                    sensorManager.registerListener(
                        sensorListener,
                        motionSensor,
                        SensorManager.SENSOR_DELAY_NORMAL
                    )
                } else {
                    sensorManager.unregisterListener(sensorListener)
                }
            }

            1 -> {
                val controller = target as InteractiveCameraController
                // true lets handleTouch react to events, and false makes it ignore them.
                controller.touching = value as Boolean
            }

            2 -> {
                val toggle = target as ToggleController
                val enabled = value as Boolean
                toggle.enabled = enabled
                // update gets the opposite of the new enabled value.
                toggle.update(!enabled)
            }

            3 -> {
                val booleanState = target as MutableState<Boolean>
                val booleanValue = value as Boolean
                // Writing a Compose MutableState makes the composables that read it recompose.
                booleanState.value = booleanValue
            }

            4 -> {
                val dialog = target as ImageChooserDialog
                // The cast only checks the type, and the event is not read. The previews are
                // rebuilt in every case.
                value as PolicyChangeEvent
                dialog.updatePreviews()
            }

            5 -> {
                val previewPanel = target as TransitionPreviewPanel
                val previewEvent = value as PolicyChangeEvent

                val view = previewPanel.secondaryImageView
                // The task is posted to the view's queue, so it runs on the UI thread after the
                // current work. The scene is loaded only if no renderer exists yet.
                view.post(DispatchTask(8, previewEvent, view))

                if (previewPanel.sceneRenderer == null) {
                    previewPanel.loadScene(false)
                }
            }

            else -> {
                @Suppress("UNCHECKED_CAST")
                val store = target as KMutableProperty0<Boolean>
                val flag = value as Boolean
                // Writes through the bound property reference to the object that owns it.
                store.set(flag)
            }
        }
    }
}
