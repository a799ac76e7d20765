package com.samsung.android.wonderland.wallpaper.kotes.core.gl

/**
 * A group of GL objects bound together, in the given order.
 */
class GLObjects(vararg objects: IGLObject) {
    private val objects: Array<out IGLObject> = objects

    fun bindAll() {
        objects.forEach { it.bind() }
    }

    fun disposeAll() {
        objects.forEach { it.dispose() }
    }

    companion object {
        operator fun invoke(objects: Array<out IGLObject>): GLObjects = GLObjects(*objects)
    }
}
