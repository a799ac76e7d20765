package app.render

import android.content.Context
import android.opengl.GLSurfaceView

/**
 * Render context of a container that the GL layers are bound to (setNexusContext). It carries the
 * render mode: RENDERMODE_WHEN_DIRTY (0) draws on request, RENDERMODE_CONTINUOUSLY (1) every frame.
 */
class ContainerRenderer(val context: Context) {
    /** Size of the surface the container draws into; 0 until the surface is known. */
    @JvmField
    var width: Int = 0

    @JvmField
    var height: Int = 0

    var renderMode: Int = GLSurfaceView.RENDERMODE_CONTINUOUSLY
        private set

    fun setRenderMode(mode: Int) {
        renderMode = mode
    }
}
