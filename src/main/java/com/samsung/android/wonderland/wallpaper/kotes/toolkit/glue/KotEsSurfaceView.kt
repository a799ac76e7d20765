/*
 * Hosts an OpenGL ES 3 render world in a GLSurfaceView and wires the view's RenderWorld, plus an
 * optional callback renderer, into KotEsSurfaceViewRendererInternal, which drives the world from
 * the GL thread. The constructors chain to the two-argument one, which sets up rendering only when
 * attrs is non-null, so the other constructors can do the setup themselves without a second
 * setRenderer call. The wallpaper factories build anonymous subclasses whose getHolder returns a
 * supplied SurfaceHolder, so the view renders into a surface it does not own. Teardown runs either
 * directly on detach or queued to the GL thread through destroy.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import android.view.SurfaceHolder
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import java.util.function.Supplier

open class KotEsSurfaceView : GLSurfaceView {
  val renderWorld: RenderWorld = RenderWorld(this)

  /**
   * Delegating with null attrs makes the delegate skip setup, so it is done here once; the client
   * version has to be set before setRenderer.
   */
  constructor(context: Context) : this(context, null) {
    this.setEGLContextClientVersion(3)
    this.setRenderer(KotEsSurfaceViewRendererInternal(this.renderWorld, null))
  }

  constructor(
    context: Context,
    attrs: AttributeSet? = null,
  ) : super(context, attrs) {
    // A non-null attrs means the view is being inflated from XML; the null check keeps this from
    // running when the other constructors delegate here, since a GLSurfaceView accepts only one
    // setRenderer call.
    if (attrs != null) {
      this.setEGLContextClientVersion(3)
      this.setRenderer(KotEsSurfaceViewRendererInternal(this.renderWorld, null))
    }
  }

  private constructor(
    context: Context,
    surfaceCallback: Renderer,
  ) : this(context, null) {
    this.setEGLContextClientVersion(3)
    this.setRenderer(KotEsSurfaceViewRendererInternal(this.renderWorld, surfaceCallback))

    // GLSurfaceView requires render mode to be set after setRenderer; frames are then drawn only
    // on request or on surface events, and the EGL context is kept across pause.
    this.renderMode = RENDERMODE_WHEN_DIRTY
    this.preserveEGLContextOnPause = true
  }

  override fun onDetachedFromWindow() {
    super.onDetachedFromWindow()
    // Runs on the UI thread, unlike destroy, and does not call destroy on the node renderers.
    renderWorld.destroy()
    Log.i(TAG, "destroyed on onDetachedFromWindow.")
  }

  fun destroy() {
    // On the GL thread: destroy the renderers of every node, then the world itself.
    this.queueEvent {
      Log.d(TAG, "destroying world")
      renderWorld.root.visit { node: Node3D ->
        node.renderers.forEach { r -> r.destroy() }
        true
      }
      Log.d(TAG, "destroy world done")
      renderWorld.destroy()
    }
  }

  companion object {
    const val TAG: String = "KotEsSurfaceView"

    fun createForWallpaper(
      context: Context,
      surfaceCallback: Renderer,
      surfaceHolderProvider: Supplier<SurfaceHolder>,
    ): KotEsSurfaceView {
      // getHolder asks the supplier for the holder on each call.
      return object : KotEsSurfaceView(context, surfaceCallback) {
        override fun getHolder(): SurfaceHolder {
          return surfaceHolderProvider.get()
        }
      }
    }

    fun createForWallpaper(context: Context, renderer: KotEsSurfaceViewRenderer): KotEsSurfaceView {
      // The same renderer serves both as the callback and as the holder source.
      return object : KotEsSurfaceView(context, renderer) {
        override fun getHolder(): SurfaceHolder {
          return renderer.surfaceHolder
        }
      }
    }
  }
}
