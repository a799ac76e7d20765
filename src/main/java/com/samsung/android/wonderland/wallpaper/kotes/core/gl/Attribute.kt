/*
 * Copies data once into a direct native-order FloatBuffer. On bind the attribute location is
 * looked up and cached per program handle, and the location is then pointed at that client-side
 * buffer with type.size components per vertex.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils.DataType
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Per-vertex float data for the attribute name of program, passed as a client-side array.
 */
class Attribute(
    val program: Program,
    val type: DataType,
    val name: String,
    data: FloatArray,
) : IGLObject {
    /**
     * glVertexAttribPointer with a Buffer reads client memory directly, so the buffer must be
     * direct and in native byte order; each float takes 4 bytes.
     */
    private val buffer: FloatBuffer = ByteBuffer.allocateDirect(data.size * 4)
        .order(ByteOrder.nativeOrder())
        .asFloatBuffer()
        .apply {
            put(data)
            // Rewinding makes GL read from the first vertex.
            rewind()
        }
    private var location = -1
    /**
     * This is the cache key: a program with a new handle gets its location looked up again, and 0
     * is never a valid program name.
     */
    private var locationProgram = 0

    override fun bind() {
        val handle = program.handle
        if (locationProgram != handle) {
            location = GLES20.glGetAttribLocation(handle, name)
            locationProgram = handle
        }
        // A name that is not an active attribute gives -1, and nothing is enabled.
        if (location < 0) return
        // With a buffer object bound, GL would read the pointer as an offset into that buffer.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0)
        GLES20.glEnableVertexAttribArray(location)
        GLES20.glVertexAttribPointer(location, type.size, GLES20.GL_FLOAT, false, 0, buffer)
    }

    /**
     * Only the cached location is forgotten; no GL object is owned here.
     */
    override fun dispose() {
        locationProgram = 0
        location = -1
    }
}
