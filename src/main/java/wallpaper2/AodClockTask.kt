package wallpaper2

import android.graphics.Point
import android.os.Looper
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlinx.coroutines.CoroutineScope
import wallpaper.motion.AnimationFinishCallback
import wallpaper.motion.KeyframeAnimationTask
import kotlin.coroutines.Continuation

/**
 * Works out a target point from the clock view bounds and the transition's mask. It then animates
 * the scene there unless a move back to origin is running. (Plain form of the decompiled suspend
 * lambda wallpaper2/AodTrackingCoroutine.java; the completion argument is supplied by the launching
 * coroutine and not used.)
 */
class AodClockTask(
    private val engine: WonderLandEngine,
    private val originX: Int,
    private val viewWidth: Int,
    private val viewHeight: Int,
    private val bottomOffset: Int,
    private val startTime: Long,
    private val endTime: Long,
    private val service: WonderLandWallpaperReloadedService,
    completion: Continuation<Unit>?,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Defaults to (0, 0), so without a mask focus position no focus shift is applied.
        var point = Point()
        var maskOffset = 0
        val scene = engine.sceneFacade?.scene
        if (scene != null) {
            val size = engine.surfaceSize()
            val maskFocusPosition = scene.maskFocusPosition
            // Maps the focus from a fraction of the surface to pixels from its centre, e.g. x 0.75
            // on width 1080 gives (0.75 - 0.5) * 1080 = 270.
            val focusX = ((maskFocusPosition.x - 0.5f) * size.width).toInt()
            val focusY = ((maskFocusPosition.y - 0.5f) * size.height).toInt()
            point = Point(focusX, focusY)
            val maskRadius = scene.maskRadius
            // Half of width times radius, e.g. radius 0.4 on width 1080 gives 216. A null radius
            // gives 0.
            maskOffset = if (maskRadius != null) (size.width * maskRadius * 0.5f).toInt() else 0
            // Sphere and hexagon scenes replace the radius-based offset with one based on height.
            if (scene is SphereUnwrapTransition) {
                maskOffset = (scene.getSphereSize() * 0.6f * size.height * 0.5f).toInt()
            } else if (scene is HexagonTransition) {
                maskOffset = (1.0f / scene.numTiles * size.height * 0.5f).toInt()
            }
        }
        // Without an animation state nothing animates and nothing is logged.
        val animationState = engine.animationState ?: return
        // While a move back to origin runs, no tracking starts and only a log line is written.
        if (animationState.currentState != AnimationFinishCallback.RUNNING_MOVE_TO_ORIGIN) {
            // Clock view centre plus its origin, minus the focus x.
            val trackX = viewWidth / 2 + originX - point.x
            // Screen height less view height, bottom offset and mask offset, plus the focus y.
            val trackY = engine.surfaceSize().height - viewHeight - bottomOffset - maskOffset + point.y
            val trackingRunnable = AodTrackingRunnable(service, startTime)
            val renderRunnable = RenderRunnable(engine, 0)
            val task = KeyframeAnimationTask(
                animationState, trackX, trackY, true, startTime, endTime,
                renderRunnable, trackingRunnable, AnimationFinishCallback.RUNNING_MOVE_TO_AOD,
            )
            // Run directly on the main thread, otherwise hand over to the animation's handler
            if (Looper.getMainLooper().isCurrentThread) {
                task.run()
            } else {
                animationState.handler.post(task)
            }
        } else {
            WallpaperUtils.logInfo(
                "WonderLandWallpaperReloadedService",
                "skipped aod tracking while moving original position.",
            )
        }
    }
}
