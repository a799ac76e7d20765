package wallpaper2

import android.graphics.PointF
import app.tasks.DispatchTask
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlinx.coroutines.CoroutineScope
import metadata.constant.AnimationState
import wallpaper.motion.AnimationFinishCallback
import wallpaper.motion.KeyframeAnimationTask
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Coroutine body run when the ambient mode changes (plain form of the landing functions in the
 * decompiled wallpaper2/ReloadedCoroutine.kt). With a bidirectional policy (first constructor) the
 * landing plays both ways, and a scene moved to the AOD clock returns to its origin meanwhile. With a
 * unidirectional policy (second constructor, arguments reordered) entering ambient mode hides the
 * scene and leaving it plays the landing. The completion argument of the decompiled constructors is
 * not used: the launching coroutine supplies it.
 */
class AmbientModeTask private constructor(
    private val engine: WonderLandEngine,
    private val service: WonderLandWallpaperReloadedService,
    private val inAmbientMode: Boolean,
    private val bidirectional: Boolean,
) : suspend (CoroutineScope) -> Unit {

    constructor(
        engine: WonderLandEngine,
        service: WonderLandWallpaperReloadedService,
        inAmbientMode: Boolean,
        completion: Continuation<Unit>?,
    ) : this(engine, service, inAmbientMode, true)

    constructor(
        inAmbientMode: Boolean,
        engine: WonderLandEngine,
        service: WonderLandWallpaperReloadedService,
        completion: Continuation<Unit>?,
    ) : this(engine, service, inAmbientMode, false)

    override suspend fun invoke(scope: CoroutineScope) {
        if (bidirectional) {
            awaitLandingStart(inAmbientMode)
        } else {
            finishLanding(inAmbientMode)
        }
    }

    /**
     * The node moves back to its origin over a time set by how far it stands from it, at least
     * 200 ms: a full surface diagonal gives 1000 ms. A landing towards the AOD starts at once; one
     * back to the lock screen waits that time (UiUpdateTask). Without an animation state the time
     * is 0.
     */
    private fun awaitLandingStart(toAod: Boolean) {
        val timing = Ref.LongRef()
        val state = engine.animationState
        if (state != null) {
            val size = engine.surfaceSize()
            val node = state.target as Node3D
            val delta = PointF(
                (state.startPoint.x - node.transform.position.x) / size.width,
                (state.startPoint.y - node.transform.position.y) / size.height,
            )
            timing.element = (delta.length() / Math.sqrt(2.0).toFloat() * 1000L).toLong()
            if (timing.element < 200L) {
                timing.element = 200L
            }
        }
        // The GL thread queues the task, which then posts the landing start to the main thread.
        val task = SurfaceUpdateTask(engine, service, timing, toAod)
        engine.kotEsSurfaceView?.queueEvent(task) ?: task.run()
        if (state != null) {
            moveToOrigin(state, timing.element, RenderRunnable(engine, 1))
        }
    }

    /** Entering ambient mode ends any move at once and hides the scene; leaving it plays the landing. */
    private fun finishLanding(inAmbient: Boolean) {
        if (inAmbient) {
            engine.animationState?.let { moveToOrigin(it, 0L, null) }
            engine.invalidateScene(SceneActionConsumer(3))
        } else {
            engine.kotEsSurfaceView?.queueEvent(DispatchTask(4, service, engine))
        }
    }

    private fun moveToOrigin(state: AnimationState, duration: Long, onStart: Runnable?) {
        KeyframeAnimationTask(
            state, state.startPoint.x.toInt(), state.startPoint.y.toInt(), false, duration, 0L,
            RenderRunnable(engine, 0), onStart ?: Runnable {}, AnimationFinishCallback.RUNNING_MOVE_TO_ORIGIN,
        ).run()
    }
}
