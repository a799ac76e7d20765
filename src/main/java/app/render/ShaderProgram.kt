package app.render

import android.content.Context
import android.opengl.GLES20
import android.util.Log

/**
 * GL program built from two GLSL sources stored as raw resources. It is compiled and linked on
 * construction, so it must be created on the GL thread.
 */
class ShaderProgram(context: Context, vertexResId: Int, fragmentResId: Int) {
    @JvmField
    val handle: Int

    private val locations = HashMap<String, Int>()

    init {
        val vertex = compile(GLES20.GL_VERTEX_SHADER, readRaw(context, vertexResId))
        val fragment = compile(GLES20.GL_FRAGMENT_SHADER, readRaw(context, fragmentResId))
        val program = GLES20.glCreateProgram()
        GLES20.glAttachShader(program, vertex)
        GLES20.glAttachShader(program, fragment)
        GLES20.glLinkProgram(program)
        val status = IntArray(1)
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0)
        if (status[0] == 0) {
            Log.e(TAG, "link error: " + GLES20.glGetProgramInfoLog(program))
        }
        GLES20.glDeleteShader(vertex)
        GLES20.glDeleteShader(fragment)
        handle = program
    }

    /**
     * Location of the vertex attribute or, failing that, the uniform called name; -1 when the
     * program has neither.
     */
    fun getLocation(name: String): Int {
        return locations.getOrPut(name) {
            val attribute = GLES20.glGetAttribLocation(handle, name)
            if (attribute >= 0) attribute else GLES20.glGetUniformLocation(handle, name)
        }
    }

    companion object {
        private const val TAG = "ShaderProgram"

        private fun readRaw(context: Context, resId: Int): String =
            context.resources.openRawResource(resId).bufferedReader().use { it.readText() }

        private fun compile(type: Int, source: String): Int {
            val shader = GLES20.glCreateShader(type)
            GLES20.glShaderSource(shader, source)
            GLES20.glCompileShader(shader)
            val status = IntArray(1)
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0)
            if (status[0] == 0) {
                Log.e(TAG, "compile error: " + GLES20.glGetShaderInfoLog(shader))
            }
            return shader
        }
    }
}
