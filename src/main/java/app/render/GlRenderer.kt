/*
 * Draws each frame of the container's layer stack, and rebuilds that stack when the GL surface
 * first appears or changes size. onSurfaceChanged puts a new LayerContainer into the host's
 * presenter, and may first import a bundled theme. onDrawFrame then reads that presenter, advances
 * each layer by the elapsed milliseconds and draws it. Frame timing and the frame count are stored
 * on the presenter (lastTime, lastIndex), so they belong to whichever presenter is current.
 */
package app.render

import android.opengl.GLES20
import android.opengl.GLSurfaceView
import app.model.LayerContainer
import app.project.ProjectImporter
import app.surface.MainContainer
import app.util2.DisplayUtils
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperUtils
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class GlRenderer : GLSurfaceView.Renderer {
    /**
     * Both callbacks below return early while this is null, and otherwise cast it to
     * MainContainer.
     */
    var host: ContainerView? = null

    override fun onDrawFrame(gl: GL10?) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        GLES20.glClearColor(0.11765f, 0.11765f, 0.11765f, 1.0f)
        // With no host or no presenter, the frame stays just cleared and nothing else is drawn.
        val container = (host ?: return) as MainContainer
        val layer = container.presenter ?: return
        GLES20.glEnable(GLES20.GL_BLEND)
        // The source colour is added unscaled and the destination is scaled by one minus source
        // alpha, the usual blend for premultiplied-alpha content.
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        val now = System.currentTimeMillis()
        val last = layer.lastTime
        // This is the time in milliseconds since the previous frame, or 0 when lastTime is -1 (no
        // earlier frame); for example, last 1000 and now 1016 give a dt of 16.
        val dt = if (last == -1L) 0.0f else (now - last).toFloat()
        layer.lastTime = now
        // Holding the list's lock keeps other holders of that lock from changing it mid-loop; each
        // layer is updated and then drawn, in list order, and null entries are skipped.
        synchronized(layer.layers) {
            for (item in layer.layers) {
                item?.update(dt)
                item?.draw()
            }
        }
        // The current buffers are drawn after all the layers, top before bottom.
        val sap = layer.currentBuffers
        if (sap != null) {
            sap.topLayer?.draw()
            sap.bottomLayer?.draw()
        }
        val frame = layer.lastIndex + 1
        layer.lastIndex = frame
        // Logging happens only on every 60th frame, for example frames 60 and 120.
        if (frame % 60 == 0) {
            WallpaperUtils.logInfo("LayerContainer", "drawElements (frame: $frame)")
        }
        // Blending is switched off again, so it is enabled only while this frame draws.
        GLES20.glDisable(GLES20.GL_BLEND)
    }

    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        WallpaperUtils.logDebug("a", "surface changed width = $width, height = $height")
        // The viewport is set before the host check, so it matches the surface even when there is
        // no container.
        GLES20.glViewport(0, 0, width, height)
        val container = (host ?: return) as MainContainer
        val state = container.state
        state.logInMode("InfinityMainContainer", "onSurfaceChanged w = $width, h = $height")
        container.updateSurfaceOffset()
        val oldW = state.width
        val oldH = state.height
        state.logInMode("InfinityMainContainer", "updateSize ow = $oldW, oh = $oldH, nw = $width, nh = $height")
        // The stack is rebuilt when the container has not been refreshed yet or the size differs;
        // a repeat call with the same size after a rebuild goes straight to the attach step.
        if (!container.needsRefresh || oldW != width || oldH != height) {
            state.width = width
            state.height = height
            // The offset is the surface centre; for example, 1080 x 2340 gives 540, 1170.
            state.offsetX = width / 2
            state.offsetY = height / 2
            // The render context of the container carries the viewport size.
            val viewport = state.engine
            viewport?.width = width
            viewport?.height = height
            state.logInMode("InfinityMainContainer", "main object init start")
            val context = state.context
            // listFiles returns null when the directory cannot be listed, and that skips the
            // fallback below.
            val files = context.getDir(if (DisplayUtils.isSubDisplay()) "images_sub_display" else "images", 0).listFiles()
            // With no stored images yet, the preview falls back to the first bundled .wlf theme that loads.
            if (files != null && files.isEmpty() && state.mode == 1) {
                state.logInMode("InfinityMainContainer",
                    "Start load and set default wallpaper theme for the live wallpaper preview.")
                val assetNames = context.assets.list("")
                if (assetNames != null) {
                    val names = assetNames.reversed()
                    for (i in names.indices) {
                        val name = names[i]!!
                        // Names are walked in reverse listing order; each .wlf name is set on the
                        // preset manager as the project to import, a failed import moves on to the
                        // next name, and the first success stores the default scheme and stops the
                        // loop.
                        if (name.endsWith(".wlf")) {
                            val manager = state.presetManager
                            manager?.loaded = true
                            manager?.projectId = name
                            if (ProjectImporter(context, state.presetManager).importProject(false, null)) {
                                state.presetManager?.storeConfigs(WallpaperBackupHelper.getDefaultScheme(false), null)
                                break
                            }
                        }
                    }
                }
                state.logInMode("InfinityMainContainer",
                    "End load and set default wallpaper theme for the live wallpaper preview.")
            }
            // The old presenter is cleared before the new one replaces it, and needsRefresh then
            // makes later same-size calls skip this block.
            container.presenter?.clear()
            container.presenter = LayerContainer(state)
            container.needsRefresh = true
            state.logInMode("InfinityMainContainer", "main object init finished")
            val surface = state.surfaceView
            // This asks for a frame so the new layers get drawn.
            surface?.requestRender()
        }
        // This runs whether or not a rebuild happened.
        if (state.visible) {
            container.setAttached(true)
        }
    }

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        WallpaperUtils.logDebug("a", "surface created")
        // Only the clear colour is set here; the layers are built in onSurfaceChanged.
        GLES20.glClearColor(0.11765f, 0.11765f, 0.11765f, 1.0f)
    }
}
