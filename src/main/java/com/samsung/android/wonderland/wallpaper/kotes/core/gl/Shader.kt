package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import android.util.Log

class Shader(val type: TYPE, val source: String) {
    enum class TYPE(val glType: Int) {
        VERTEX(GLES20.GL_VERTEX_SHADER),
        FRAGMENT(GLES20.GL_FRAGMENT_SHADER),
    }

    /**
     * Compiles the source into a new shader object and returns its name (0 on failure; the
     * compiler log is written to logcat).
     */
    internal fun compile(): Int {
        val handle = GLES20.glCreateShader(type.glType)
        if (handle == 0) {
            Log.e(TAG, "glCreateShader failed for $type")
            return 0
        }
        GLES20.glShaderSource(handle, source)
        GLES20.glCompileShader(handle)
        val status = IntArray(1)
        GLES20.glGetShaderiv(handle, GLES20.GL_COMPILE_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "$type shader compile error: " + GLES20.glGetShaderInfoLog(handle))
        }
        return handle
    }

    companion object {
        private const val TAG = "Shader"
    }
}
