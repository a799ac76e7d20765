package app.wallpaper.loader

import android.util.Size
import app.settings.panel.LayerManager
import app.transition.viewmodel.TransitionViewModel
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils
import kotlinx.coroutines.CoroutineScope

/**
 * Builds a [LayerManager] from the view model's layer config and applies it
 * as the wallpaper for the host's activity, running the host's onReady
 * callback before and after.
 */
class WallpaperSettingsLoader(
    /**
     * Supplies the activity, project id, flag and onReady callback.
     */
    private val host: WallpaperSettingsHost,

    /** Supplies the layer config and the first layer's bitmap. */
    private val sceneLoader: TransitionViewModel,

    /** Display size forwarded to [TransitionViewModel.buildLayerConfig]. */
    private val size: Size,

    /**
     * Forwarded to [TransitionViewModel.buildLayerConfig].
     */
    private val fullLoad: Boolean,

    /** Apply scheme forwarded to [WallpaperServiceUtils.applyWallpaperInCoroutine]. */
    private val renderTarget: WallpaperScheme,
) {

    /**
     * Runs the host's onReady callback, builds the layer manager and applies
     * it through [WallpaperServiceUtils.applyWallpaperInCoroutine], then runs
     * onReady again.
     *
     * Returns null without applying anything when [sceneLoader] yields no
     * layer config; throws [SchemeLockedException] when the layer manager
     * rejects [renderTarget].
     */
    suspend fun load(scope: CoroutineScope): Unit? {
        val activity = host.activity
        // The first onReady call happens before the layer config is built, so it runs even when
        // this method returns null. The second call runs only after a successful apply.
        host.onReady.run()

        // Returning null here skips the apply and the second onReady call.
        val layerConfig = sceneLoader.buildLayerConfig(activity, size, fullLoad) ?: return null
        val layerManager = LayerManager(activity)

        layerManager.insertLayer(layerConfig, false)
        layerManager.projectId = host.scheme
        // The lock is checked after projectId is set and before anything is applied. A rejected
        // scheme throws with no wallpaper change.
        if (!layerManager.checkSchemeLock(renderTarget)) {
            throw SchemeLockedException()
        }

        // The thumbnail capture is invoked with false (plain thumbnail), and a missing one passes null.
        WallpaperUtils.schemeHelper.applyWallpaperInCoroutine(
            activity,
            scope.coroutineContext,
            layerManager,
            renderTarget,
            host.flag,
            sceneLoader.captureThumbnail?.invoke(false)
        )
        host.onReady.run()
        // Unit marks a completed apply, as opposed to the null early return.
        return Unit
    }
}
