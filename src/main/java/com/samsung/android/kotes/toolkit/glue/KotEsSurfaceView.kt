/*
 * A GLSurfaceView that owns one RenderWorld and draws it through a KotEsRenderer on an OpenGL ES 3
 * context. Each constructor path configures the renderer exactly once. Teardown has two routes:
 * detaching removes this world's scene-world entries on the UI thread, and destroy queues the same
 * removal plus the render world's release onto the GL thread.
 */
package com.samsung.android.kotes.toolkit.glue

import android.content.Context
import android.opengl.GLSurfaceView
import android.util.AttributeSet
import android.util.Log
import gl.KotEsRenderer
import render.RenderWorld
import world.SceneWorld

open class KotEsSurfaceView(
    context: Context,
    attributeSet: AttributeSet? = null
) : GLSurfaceView(context, attributeSet) {
    val renderWorld = RenderWorld(this)

    /**
     * The init block runs before any secondary constructor body. It sets the renderer only when
     * attributes are given, because both secondary constructors pass null and then call
     * setRenderer themselves; GLSurfaceView accepts setRenderer only once.
     */
    init {
        if (attributeSet != null) {
            setEGLContextClientVersion(3)
            setRenderer(KotEsRenderer(renderWorld, null))
        }
    }

    constructor(context: Context) : this(context, null) {
        setEGLContextClientVersion(3)
        setRenderer(KotEsRenderer(renderWorld, null))
    }

    /**
     * Wraps an external renderer inside the KotEs renderer, draws only when a render is requested,
     * and asks to keep the EGL context across pauses.
     */
    protected constructor(
        context: Context,
        renderer: GLSurfaceView.Renderer
    ) : this(context, null) {
        setEGLContextClientVersion(3)
        setRenderer(KotEsRenderer(renderWorld, renderer))
        renderMode = GLSurfaceView.RENDERMODE_WHEN_DIRTY
        preserveEGLContextOnPause = true
    }

    /**
     * queueEvent runs the block on the GL thread, where the render world's resources are released.
     */
    fun destroy() {
        queueEvent {
            SceneWorld.worlds.entries.removeIf { it.key == renderWorld }
            renderWorld.release()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        // Drops the scene worlds registered for this render world.
        SceneWorld.worlds.entries.removeIf { it.key == renderWorld }

        Log.i("KotEsSurfaceView", "destroyed on onDetachedFromWindow.")
    }
}
