package com.samsung.android.wonderland.wallpaper.service

import wallpaper2.WallpaperEngine

import app.render.ContainerView

import android.content.Context
import android.view.SurfaceHolder

import com.samsung.android.nexus.egl.core.SurfaceView

/**
 * GL surface view that draws into the surface of the given wallpaper engine.
 */
class WallpaperGLSurfaceView(
    private val engine: WallpaperEngine,
    context: Context,
    mainContainer: ContainerView
) : SurfaceView(context, mainContainer) {

    /**
     * Returns the wallpaper engine's surface holder instead of the view's own, so GL output goes
     * to the wallpaper surface.
     */
    override fun getHolder(): SurfaceHolder {
        return engine.surfaceHolder
    }

    // Tears the GL surface down by treating destruction as a detach from the window.
    fun onDestroy() {
        onDetachedFromWindow()
    }

}
