package wallpaper2

import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation
import kotlin.jvm.internal.Ref

/**
 * Coroutine body run when the ambient mode changes. With a bidirectional policy (first constructor)
 * the landing plays both ways: towards the AOD when entering ambient mode and back to the lock screen
 * when leaving it. With a unidirectional policy (second constructor, arguments reordered) entering
 * ambient mode only hides the scene; leaving it plays the landing. The landing start is queued on the
 * GL thread (SurfaceUpdateTask), so it follows the frame being drawn. The completion argument of the
 * decompiled constructors is not used: the launching coroutine supplies it.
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
        if (!bidirectional && inAmbientMode) {
            engine.invalidateScene(SceneActionConsumer(0))
            return
        }
        val task = SurfaceUpdateTask(engine, service, Ref.LongRef(), !inAmbientMode)
        val surfaceView = engine.kotEsSurfaceView
        if (surfaceView != null) {
            surfaceView.queueEvent(task)
        } else {
            task.run()
        }
    }
}
