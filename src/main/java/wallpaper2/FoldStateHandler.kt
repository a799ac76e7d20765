/*
 * Turns fold and unfold events from the window manager into ambient-mode updates on the engine,
 * choosing a path by the engine's scheme and by isSupportedPlatform. On folding, a sub-screen
 * engine gets a 300 ms delayed non-ambient update, but only while the screen is on. Other engines
 * on a supported platform switch to ambient at once and hide the scene; on other platforms they
 * get a delayed ambient update. On unfolding, sub-screen engines get a delayed ambient update, and
 * other engines leave ambient mode after 500 or 200 ms, or at once when the platform is not
 * supported.
 */
package wallpaper2

import com.samsung.android.view.SemWindowManager
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import app.util2.WallpaperScheme

class FoldStateHandler(
    val engine: WallpaperEngineWrapper,
    val service: WonderLandWallpaperReloadedService
) : SemWindowManager.FoldStateListener {
    override fun onFoldStateChanged(isFolded: Boolean) {
        if (isFolded) {
            if ((engine as WonderLandEngine).scheme == WallpaperScheme.RELOADED_SUB_SCREEN) {
                if (engine.isScreenOn2) {
                    WallpaperEngineWrapper.delayAmbientUpdate(
                        engine,
                        false
                    )
                }
                return
            } else if (WallpaperEngineWrapper.isSupportedPlatform(
                    engine,
                    service.getBaseContext()
                )
            ) {
                // Ambient is set directly rather than through issueOnAmbientModeChanged, so
                // onAmbientModeChanged2 is not called. Clearing both pending flags stops a later
                // issueOnAmbientModeChanged call from replaying a stale delayed update.
                engine.ambientMode = true
                engine.hasPendingAmbientFalse = false
                engine.hasPendingAmbientTrue = false
                engine.invalidateScene(SceneActionConsumer(0))
                ServiceActions.acquire(
                    engine.service2,
                    "clearAnimationAndWallpaper",
                    50L
                )
                return
            } else {
                WallpaperEngineWrapper.delayAmbientUpdate(
                    engine,
                    true
                )
                return
            }
        } else if ((engine as WonderLandEngine).scheme == WallpaperScheme.RELOADED_SUB_SCREEN) {
            WallpaperEngineWrapper.delayAmbientUpdate(
                engine,
                true
            )
            return
        } else if (WallpaperEngineWrapper.isSupportedPlatform(
                engine,
                service.getBaseContext()
            )
        ) {
            engine.issueOnAmbientModeChangedDelayed(if (engine.isScreenOn2) 500L else 200L, false)
            return
        } else {
            engine.issueOnAmbientModeChanged(false)
            return
        }
    }

    override fun onTableModeChanged(isTabled: Boolean) {
    }
}
