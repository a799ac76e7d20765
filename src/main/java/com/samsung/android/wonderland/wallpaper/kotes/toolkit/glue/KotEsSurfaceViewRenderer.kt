/*
 * Base for wallpaper renderers that only react to surface size events: drawing and surface
 * creation are final no-ops, and onSurfaceChanged records the size, runs onInitializeSurface on
 * the first call only, then onSurfaceUpdated on every call.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue

import android.opengl.GLSurfaceView
import android.util.Size
import android.view.SurfaceHolder

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

abstract class KotEsSurfaceViewRenderer : GLSurfaceView.Renderer {
  abstract fun onInitializeSurface()

  abstract fun onSurfaceUpdated()

  abstract val surfaceHolder: SurfaceHolder

  var initialized: Boolean = false
    private set

  private var _surfaceSize: Size? = null
  /**
   * Null until the first onSurfaceChanged.
   */
  var surfaceSize: Size?
    get() = _surfaceSize
    private set(value) {
      _surfaceSize = value
    }

  final override fun onDrawFrame(gl: GL10?) {}

  final override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
    surfaceSize = Size(width, height)
    // A first change to 1080x1920 runs both hooks; a later change to 1920x1080 runs only
    // onSurfaceUpdated.
    if (!initialized) {
      onInitializeSurface()
      initialized = true
    }

    onSurfaceUpdated()
  }

  final override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {}
}
