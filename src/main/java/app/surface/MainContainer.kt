/*
 * Wires up one wallpaper container and reacts to changes in its visibility and screen position.
 * The constructor builds a ContainerState and links a ContainerConfig with an input handler to it.
 * It also creates the LayerManager and a ContainerRenderer, reads a density factor and binds a
 * LayerHandler to the main looper. setAttached records visibility, then reloads, resumes or pauses
 * the presenter and requests a render. updateSurfaceOffset stores where the surface sits on
 * screen.
 */
package app.surface

import android.content.Context
import android.os.Looper
import android.util.TypedValue
import app.model.LayerContainer
import app.sensor.ContainerInputHandler
import app.render.ContainerView
import app.settings.panel.LayerManager
import app.ui.listeners.LayerHandler
import app.util2.PreferencesHelper
import wallpaper.motion.ContainerConfig

class MainContainer(context: Context, mode: Int) : ContainerView {

    val state: ContainerState
    var presenter: LayerContainer? = null
    val lock = Any()
    var needsRefresh = false
    @JvmField
    var attached = false
    val handler: LayerHandler

    init {
        val container = ContainerState().also { it.context = context }
        val controller = ContainerConfig().also {
            it.state = container
            it.inputHandler = ContainerInputHandler(context, it)
            it.ready = true
        }
        container.controller = controller
        val presetManager = LayerManager(context)
        container.presetManager = presetManager
        container.engine = app.render.ContainerRenderer(context).also {
            it.setRenderMode(0)
        }
        val value = TypedValue()
        context.resources?.getValue(R.dimen.min_default_density, value, true)
        // A zero float falls back to 1.0f, so density is never zero. This includes an untouched
        // TypedValue when context.resources is null. For example, 0.0f becomes 1.0f, while 1.5f is
        // kept.
        val densityFactor = when {
            value.getFloat() == 0.0f -> 1.0f
            else -> value.getFloat()
        }
        container.density = densityFactor
        state = container
        container.container = this
        val looper = Looper.getMainLooper()
        handler = LayerHandler(this, looper, 7)
        container.mode = mode
    }

    override fun setAttached(visible: Boolean) {
        // Only the state update and the log run under lock; the presenter calls below run outside
        // it.
        synchronized(lock) {
            state.visible = visible
            val message = "onVisibilityChanged = $visible"
            state.logInMode("InfinityMainContainer", message)
        }
        val current = presenter
        when {
            current == null -> Unit
            current.commonData.visible -> {
                val data = current.commonData
                val dataContext = data.context
                // Each mode reads its own changed flag: mode 1 reads the preview key, mode 2 the
                // preset key and any other mode the default key.
                val changed = when (data.mode) {
                    1 -> PreferencesHelper.getBoolean(dataContext, "data_changed_preview", false)
                    2 -> PreferencesHelper.getBoolean(dataContext, "data_changed_preset", false)
                    else -> PreferencesHelper.getBoolean(dataContext, "data_changed", false)
                }
                when {
                    changed -> {
                        current.updateHandler.run {
                            // Any pending message 0 is dropped before a new one is sent, so at
                            // most one reload request from here is queued.
                            removeMessages(0)
                            sendEmptyMessage(0)
                        }
                    }
                    else -> {
                        current.onResume()
                        current.startAnimation()
                    }
                }
            }
            else -> {
                // When the presenter's data is not visible, its animation stops and its playback
                // is reset.
                current.stopAnimation()
                current.resetPlayback()
            }
        }
        // The config refresh and the render request run after any of the branches above; the
        // refresh is skipped only when there is no presenter.
        current?.refreshConfig()
        val surfaceView = state.surfaceView
        if (surfaceView != null) {
            surfaceView.requestRender()
        }

    }

    override fun updateSurfaceOffset() {
        needsRefresh = false
        val location = intArrayOf(0, 0)
        val surfaceView = state.surfaceView
        // Without a surface the location stays at 0,0, so both offsets are reset to zero.
        surfaceView?.getLocationOnScreen(location)
        state.offsetX = location[0]
        state.offsetY = location[1]
        val message = "surface offset x = ${state.offsetX}, y = ${state.offsetY}"
        state.logInMode("InfinityMainContainer", message)
    }
}
