/*
 * Hops from the GL thread to the main looper, handing the engine, the shared timing Ref and the
 * flag to UiUpdateTask kind 0.
 */
package wallpaper2

import android.os.Handler
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlin.jvm.internal.Ref

class SurfaceUpdateTask(
    val state: WonderLandEngine,
    val service: WonderLandWallpaperReloadedService,
    val timing: Ref.LongRef,
    val animate: Boolean
) : Runnable {

    override fun run() {
        Handler(service.getMainLooper()).post(
            UiUpdateTask(0, state, timing, animate)
        )
    }
}
