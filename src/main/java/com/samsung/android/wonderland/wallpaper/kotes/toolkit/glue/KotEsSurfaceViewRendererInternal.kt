/*
 * Adapts a RenderWorldBase to GLSurfaceView.Renderer, passing each GL thread event first to an
 * optional callback renderer and then to the world, except on a size change, where the world is
 * resized before the callback runs.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue

import android.opengl.GLSurfaceView
import android.util.Log

import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase

import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

class KotEsSurfaceViewRendererInternal : GLSurfaceView.Renderer {
  private val world: RenderWorldBase
  private val callback: GLSurfaceView.Renderer?

  constructor(world: RenderWorldBase, callback: GLSurfaceView.Renderer? = null) {
    this.callback = callback
    this.world = world
  }

  fun destroy() {
    this.world.destroy()
  }

  override fun onDrawFrame(gl: GL10?) {
    // Each frame, the callback draws before the world renders.
    callback?.onDrawFrame(gl)
    world.render()
  }

  override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
    Log.d(TAG, "onSurfaceChanged: $width, $height")
    // The world gets the new size before the callback runs; one frame is then rendered at once and
    // invalidate is called.
    world.updateDisplaySize(width, height)
    callback?.onSurfaceChanged(gl, width, height)
    world.render()
    world.invalidate()
  }

  override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
    Log.d(TAG, "onSurfaceCreated")
    // The callback sees surface creation before the world is initialized.
    callback?.onSurfaceCreated(gl, config)
    world.initialize()
  }

  companion object {
    const val TAG = "KotEsSurfaceViewRendererInternal"
  }
}
