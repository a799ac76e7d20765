/*
 * Wraps an Int, Float, IntArray or FloatArray in a java.nio buffer whose type and capacity come
 * from the constructor's value; set writes through a type-matched updater and rewinds, so get
 * readers start at position zero.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils

import com.samsung.android.wonderland.wallpaper.kotes.core.utils.Debugger
import java.nio.Buffer
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * Buffer holding a single int or float, or an int or float array, for GL calls.
 */
class GLBuffer constructor(data: Any) {
    private val dataBuffer: Buffer
    private val dataUpdater: (Any) -> Unit

    /**
     * Throws ClassCastException if built from a Float or FloatArray.
     */
    fun asIntBuffer() = dataBuffer as IntBuffer
    fun asFloatBuffer() = dataBuffer as FloatBuffer
    fun get(): Buffer {
        return dataBuffer
    }

    fun set(data: Any) {
        dataUpdater(data)
        // Put advances the position; rewinding returns it to zero for the next read.
        dataBuffer.rewind()
    }

    fun size() = dataBuffer.capacity()

    init {
        dataBuffer = when (data) {
            is Int -> IntBuffer.allocate(1)
            is Float -> FloatBuffer.allocate(1)
            is IntArray -> IntBuffer.allocate(data.size)
            is FloatArray -> FloatBuffer.allocate(data.size)
            else -> {
                Debugger.assert(false, "Invalid GLBuffer data $data")
                IntBuffer.allocate(1)
            }
        }
        // The lambdas cast dataBuffer, so it is assigned first; later values must match the first
        // type and fit its capacity, or the cast or put throws.
        dataUpdater = when (data) {
            is Int -> { d -> (dataBuffer as IntBuffer).put(d as Int) }
            is Float -> { d -> (dataBuffer as FloatBuffer).put(d as Float) }
            is IntArray -> { d -> (dataBuffer as IntBuffer).put(d as IntArray) }
            is FloatArray -> { d -> (dataBuffer as FloatBuffer).put(d as FloatArray) }
            else -> { _ ->
                Debugger.assert(false, "Invalid GLBuffer data update $data")
            }
        }
        set(data)
    }
}
