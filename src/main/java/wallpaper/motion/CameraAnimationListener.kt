/*
 * Applies ValueAnimator frames either to a progress consumer or to a camera, and the integer type
 * decides how the three untyped parameters are cast. Type 0 turns another animator's value into a
 * delayed, reversed, interpolated progress. Any other type copies named animated values into a
 * camera's position and yaw and asks the render world to redraw.
 */
package wallpaper.motion

import android.animation.ValueAnimator
import com.samsung.android.wonderland.wallpaper.kotes.core.Camera
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Vector3
import wallpaper2.ProgressConsumer

class CameraAnimationListener(
    private val param1: Any,
    private val param2: Any,
    private val param3: Any,
    private val type: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        when (type) {

            0 -> {
                val progressAnim = param1 as ValueAnimator
                val consumerManager = param2 as SensorController
                val consumer = param3 as ProgressConsumer

                // The value is read from progressAnim, not from the animation passed to this
                // callback.
                val delayedRaw = progressAnim.animatedValue as Float
                // The first third of raw progress maps to 0. For example, raw 0.2 gives -0.2,
                // clamped to 0; raw 0.5 gives 0.25; raw 1 gives 1.
                val delayedProgress = (delayedRaw * 1.5f - 0.5f).coerceIn(
                    0f,
                    1f
                )
                // After the inversion, the consumer gets interpolated values running from 1 at the
                // start down to 0.
                val reversed = 1f - delayedProgress
                val interpolated = consumerManager.interpolator.getInterpolation(reversed)

                consumer.accept(interpolated)
            }

            else -> {
                val camera = param1 as Camera
                val parent = param2 as InteractiveCameraController
                val renderWorld = param3 as RenderWorldBase

                // These names must match the holders built in
                // InteractiveCameraController.returnCameraToCenter. A missing name yields null,
                // and the cast then throws.
                camera.transform.position.x = animation.getAnimatedValue("camera_position_x") as Float
                camera.transform.position.y = animation.getAnimatedValue("camera_position_y") as Float

                val yaw = animation.getAnimatedValue("camera_orientation_y") as Float
                // The yaw is written back to the controller so that the next drag or centring
                // starts from it.
                parent.cameraYaw = yaw

                camera.transform.orientation.setByAngleAxis(yaw, Vector3.AXIS_Y)
                camera.transform.invalidate()
                renderWorld.invalidate()
            }
        }
    }
}
