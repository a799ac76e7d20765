/*
 * Schedules the landing animation and captures preview thumbnails. awaitLandingStart writes a
 * duration into a shared Ref and queues SurfaceUpdateTask on the GL thread, which later reads that
 * Ref on the main thread. It then runs the subscription's animation for the same duration.
 * finishLanding and captureTransitionScene take shorter paths.
 */
package wallpaper2

import android.graphics.PointF
import app.animation.SceneAnimator
import app.layer2.WallpaperLoader
import app.settings.panel.PreviewPanelController
import app.settings.panel.ThumbnailCallback
import app.tasks.DispatchTask
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlin.jvm.internal.Ref
import metadata.constant.AnimationState

// Derives the landing duration from the distance to the start point (at least 200 ms) and starts the landing
suspend fun awaitLandingStart(engine: WonderLandEngine, service: WonderLandWallpaperReloadedService, flag: Boolean) {
    // Stays 0 when there is no scene subscription, so the landing then starts with no delay.
    val timing = Ref.LongRef()
    val scene = engine.sceneSubscription
    if (scene != null) {
        val width = WonderLandEngine.getSize(engine).width
        val height = WonderLandEngine.getSize(engine).height
        val node = scene.owner as Node3D
        val startPoint = scene.startPoint
        val delta = PointF(
            (startPoint.x - node.getTransform().getPosition().x) / width,
            (startPoint.y - node.getTransform().getPosition().y) / height
        )
        val length = delta.length()
        val sqrtTwo = Math.sqrt(2.0).toFloat()
        // Distance is measured in fractions of the surface, so a full diagonal of length √2 maps
        // to 1000 ms. A delta of (0.1, 0.1) gives 100 ms, which is then raised to 200.
        timing.element = (length / sqrtTwo * 1000L).toLong()
        if (timing.element < 200L) {
            timing.element = 200L
        }
    }
    val surface = engine.kotEsSurfaceView
    surface?.queueEvent(SurfaceUpdateTask(engine, service, timing, flag))

    val rescheduleHandle = engine.sceneSubscription
    if (rescheduleHandle != null) {
        AnimationState.animate(rescheduleHandle, timing.element, Dialogs(engine, 1), 2)
    }
}

// Ends the landing right away when flagged, otherwise dispatches it on the GL thread
suspend fun finishLanding(engine: WonderLandEngine, service: WonderLandWallpaperReloadedService, flag: Boolean) {
    if (flag) {
        val rescheduleDialogsBtnClickListener = engine.sceneSubscription
        if (rescheduleDialogsBtnClickListener != null) {
            // Runs with zero duration and no callback.
            AnimationState.animate(rescheduleDialogsBtnClickListener, 0L, null, 6)
        }
        engine.invalidateScene2(ResultClickListener(3))

    } else {
        val surface = engine.kotEsSurfaceView
        surface?.queueEvent(DispatchTask(4, service, engine))
    }

}

// Captures the current scene of the preview renderer
fun captureTransitionScene(owner: PreviewPanelController, continuation: s8.c_2, flag: Boolean) {
    val renderer = owner.renderer
    val thumbnailCallback = ThumbnailCallback(flag, owner, continuation)
    // Any running animator is cancelled before the capture.
    val scene = renderer.sceneRefresher.animator as SceneAnimator?
    if (scene != null) {
        scene.cancel()
    }
    val wallpaperView = renderer.surfaceView
    // Without a surface or render world nothing is captured, and the thumbnail callback is never
    // called.
    if (wallpaperView == null) return
    wallpaperView.getRenderWorld()?.capture(thumbnailCallback, WallpaperLoader(renderer, 1))

}
