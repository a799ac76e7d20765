package com.samsung.android.wonderland.wallpaper.kotes.core.renderers

import com.samsung.android.wonderland.wallpaper.kotes.core.gl.IGLObject

/**
 * Base of every renderer. prepare() builds the GL objects once (on the GL thread); render() pushes
 * the current values through onGLObjectUpdated(), binds all objects in the order
 * onInitializeGLObjects returned them and then draws with onRender(). destroy() releases the GL
 * objects; a later prepare() builds them again.
 */
abstract class RendererBase {
    private var glObjects: Array<out IGLObject>? = null

    val prepared: Boolean
        get() = glObjects != null

    fun prepare() {
        if (glObjects != null) return
        onPrepare()
        glObjects = onInitializeGLObjects()
    }

    fun render() {
        prepare()
        onGLObjectUpdated()
        glObjects?.forEach { it.bind() }
        onRender()
    }

    fun destroy() {
        val objects = glObjects
        glObjects = null
        objects?.forEach { it.dispose() }
        onDestroyed()
    }

    abstract fun onPrepare()

    abstract fun onInitializeGLObjects(): Array<out IGLObject>

    abstract fun onGLObjectUpdated()

    abstract fun onRender()

    abstract fun onDestroyed()
}
