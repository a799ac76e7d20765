package app.runner

import app.util2.WallpaperUtils
import wallpaper2.WallpaperEngine

/**
 * Runnable whose action is selected by [kind] and acts on [target].
 */
class ActionRunner(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            8 -> {
                // The wake window has passed: playback again follows the system visibility alone.
                val engine = target as WallpaperEngine
                engine.wakeCommandActive = false
                engine.updatePlaybackState2("wake_timeout")
            }
            else -> WallpaperUtils.logError("ActionRunner", "no action for kind $kind")
        }
    }
}
