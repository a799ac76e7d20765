package app.surface

import android.content.Context
import app.settings.panel.LayerManager
import app.util2.WallpaperUtils
import com.samsung.android.nexus.egl.core.SurfaceView
import wallpaper.motion.ContainerConfig

class ContainerState {

    lateinit var context: Context
    var engine: app.render.ContainerRenderer? = null
    lateinit var controller: ContainerConfig
    var visible = false
    var density = 0.0f
    var mode = 0
    var surfaceView: SurfaceView? = null
    var offsetX = 0
    var offsetY = 0
    var width = 0
    var height = 0
    var orientation = 0
    var index = 0
    var activeIndex: Int? = null
    var presetManager: LayerManager? = null

    /** The container this state belongs to; cleared when its engine is destroyed. */
    var container: MainContainer? = null

    /** The render context the GL layers bind to; the same object as [engine]. */
    val nexusContext: app.render.ContainerRenderer?
        get() = engine

    /**
     * Mode 2 matches the "data_changed_preset" flag read by MainContainer.
     */
    fun isPresetMode(): Boolean {
        return mode == 2
    }

    /**
     * Log lines are prefixed with the mode, for example "[2] onVisibilityChanged = true".
     */
    fun logInMode(tag: String, log: String) {
        WallpaperUtils.logInfo(tag, "[$mode] $log")
    }
}
