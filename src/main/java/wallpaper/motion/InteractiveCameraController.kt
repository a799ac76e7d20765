/*
 * Moves a scene's main camera in response to touch. A press and a release animate a distance value
 * between two ends. A drag offsets the camera's position and yaw within small limits, and a
 * release animates it back to the centre. Events are handled only while touching is true, which
 * interactionTrigger sets through SettingChangeConsumer type 1. scene and renderWorld must be set
 * beforehand; without a TransitionScene or a world, camera moves are skipped. The two animator
 * fields let each new gesture cancel or continue the previous animation.
 */
package wallpaper.motion

import android.animation.Keyframe
import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import app.ui.AnimatorUpdateDispatcher
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Vector3
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene

class InteractiveCameraController(
    val context: Context
) {
    var scene: Scene? = null
    var renderWorld: RenderWorld? = null
    /**
     * While this is false, handleTouch ignores every event.
     */
    var touching: Boolean = false

    /**
     * These are fractions of half the world size, about 8% horizontally and 2% vertically.
     */
    private val maxOffsetX = 0.07999992f
    private val maxOffsetY = 0.01999998f
    /**
     * Written by drags and by the centring animation's listener, and read as the start value of
     * the next centring.
     */
    var cameraYaw = 0f

    /**
     * Raw screen coordinates of the press. Each move is measured from here, not from the previous
     * move.
     */
    private val touchStart = PointF()

    /**
     * returnAnimator drives the distance value, and moveAnimator drives the centring, which a drag
     * cancels.
     */
    var returnAnimator: ValueAnimator? = null
    var moveAnimator: ValueAnimator? = null

    val interactionTrigger =
        PreferenceBooleanListener(
            AnimationType.INTERACTIVE_ANIMATION,
            SettingChangeConsumer(1, this)
        )

    fun handleTouch(event: MotionEvent, lerpPos: Float?) {
        if (!touching) return

        when (event.action) {

            MotionEvent.ACTION_DOWN -> {
                // A press animates the distance from the far end toward the near end over 200 ms.
                animateCamera(200L, false, lerpPos)
                touchStart.x = event.getRawX(0)
                touchStart.y = event.getRawY(0)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // A release animates the distance back over 800 ms and also starts the centring.
                animateCamera(800L, true, lerpPos)
                returnCameraToCenter()
            }

            MotionEvent.ACTION_MOVE -> {
                moveAnimator?.cancel()

                // For example, with a width of 1000 and dx of 500, the ratio is 0.5 and x = (1 +
                // 0.08 × 0.5) × 500 ≈ 520. The ratio is clamped to ±1, so x stays within about 460
                // to 540.
                val dx = touchStart.x - event.getRawX(0)
                val dy = touchStart.y - event.getRawY(0)

                val transitionScene = scene as? TransitionScene
                if (transitionScene != null) {
                    val camera = transitionScene.mainCamera

                    renderWorld?.let { world ->

                        camera.transform.position.x =
                            (1f + maxOffsetX * (dx / world.width).coerceIn(-1f, 1f)) *
                                    world.width * 0.5f

                        // The sign is reversed for y. With a height of 2000 and dy of -1000, y =
                        // (1 + 0.02 × 0.5) × 1000 ≈ 1010.
                        camera.transform.position.y =
                            (1f - maxOffsetY * (dy / world.height).coerceIn(-1f, 1f)) *
                                    world.height * 0.5f

                        // The yaw is not clamped. For example, dx 500 over a width of 1000 gives
                        // 0.2, and a drag longer than the width gives more than 0.4.
                        cameraYaw = (dx / world.width) * 0.4f
                        camera.transform.orientation.setByAngleAxis(
                            cameraYaw, Vector3.AXIS_Y
                        )

                        camera.transform.invalidate()
                    }
                }
                // A redraw is requested even when the camera could not be moved.
                renderWorld?.invalidate()
            }
        }
    }

    fun returnCameraToCenter() {
        // The previous centring is cancelled first, so two centring animators do not both write
        // the camera.
        moveAnimator?.cancel()

        val transitionScene = scene as? TransitionScene
        if (transitionScene != null) {
            val camera = transitionScene.mainCamera

            renderWorld?.let { world ->
                val centerAnimator =
                    ValueAnimator.ofPropertyValuesHolder(
                        PropertyValuesHolder.ofKeyframe(
                            "camera_position_x",
                            Keyframe.ofFloat(0f, camera.transform.position.x),
                            Keyframe.ofFloat(1f, world.width * 0.5f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            "camera_position_y",
                            Keyframe.ofFloat(0f, camera.transform.position.y),
                            Keyframe.ofFloat(1f, world.height * 0.5f)
                        ),
                        PropertyValuesHolder.ofKeyframe(
                            "camera_orientation_y",
                            Keyframe.ofFloat(0f, cameraYaw),
                            Keyframe.ofFloat(1f, 0f)
                        )
                    ).apply {
                        // Position and yaw return to the world centre and 0 over 300 ms.
                        duration = 300L
                        interpolator = AccelerateDecelerateInterpolator()

                        addUpdateListener(
                            CameraAnimationListener(camera, this@InteractiveCameraController, world, 1)
                        )

                        start()
                    }
                // Stored so that the next ACTION_MOVE cancels it.
                moveAnimator = centerAnimator
            }
        }
    }

    fun animateCamera(duration: Long, reverse: Boolean, startOverride: Float?) {

        // minScale is CAMERA_DISTANCE divided by 1.04, about 96.2% of it.
        val maxScale = TransitionScene.CAMERA_DISTANCE
        val minScale = maxScale / 1.04f

        var startValue = if (reverse) minScale else maxScale
        var endValue = if (reverse) maxScale else minScale

        // Start from the current value of an animation that is still running
        val active = returnAnimator
        // A distance animation that is still running is taken over from its current value, so a
        // quick press and release does not jump.
        if (active != null && active.isRunning) {
            startValue = active.animatedValue as Float
            active.cancel()
        }

        // A non-null startOverride replaces both the default start and the value taken from a
        // running animator.
        val animator =
            ValueAnimator.ofFloat(
                startOverride ?: startValue,
                endValue
            ).apply {
                this.duration = duration
                interpolator = AccelerateDecelerateInterpolator()
                addUpdateListener(
                    AnimatorUpdateDispatcher(1, this@InteractiveCameraController)
                )
                start()
            }
        // Stored so that the next press or release can continue from it.
        returnAnimator = animator
    }
}
