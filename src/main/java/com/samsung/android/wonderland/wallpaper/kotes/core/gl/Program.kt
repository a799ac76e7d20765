package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import android.util.Log

/**
 * Shader program linked from a vertex and a fragment shader on first use.
 */
class Program(private val vertexShader: Shader, private val fragmentShader: Shader) : IGLObject {
    private var id = 0

    /**
     * The GL program name, linking the program first if needed (GL thread only).
     */
    val handle: Int
        get() {
            if (id == 0) link()
            return id
        }

    private fun link() {
        val vs = vertexShader.compile()
        val fs = fragmentShader.compile()
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vs)
        GLES20.glAttachShader(program, fs)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "program link error: " + GLES20.glGetProgramInfoLog(program))
        }
        // The linked program keeps the code; the shader objects are no longer needed.
        GLES20.glDetachShader(program, vs)
        GLES20.glDetachShader(program, fs)
        GLES20.glDeleteShader(vs)
        GLES20.glDeleteShader(fs)
        id = program
    }

    override fun bind() {
        GLES20.glUseProgram(handle)
    }

    override fun dispose() {
        if (id != 0) {
            GLES20.glDeleteProgram(id)
            id = 0
        }
    }

    companion object {
        private const val TAG = "Program"
    }
}
