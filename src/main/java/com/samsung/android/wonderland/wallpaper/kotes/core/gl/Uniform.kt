/*
 * Stores the value in a float or an int array of type.size × count slots, chosen by type.isInt.
 * set converts and copies under the instance lock. bind resolves the location per program handle,
 * then uploads with the glUniform call that matches the type.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.gl

import android.opengl.GLES20
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.utils.DataType

/**
 * A uniform (or uniform array of count elements) of program. set() only stores the value; bind()
 * uploads it, making program current first.
 */
class Uniform(
    val program: Program,
    val type: DataType,
    val name: String,
    value: Any,
    val count: Int = 1,
) : IGLObject {
    /**
     * Exactly one of the two arrays is non-empty; for example, with type.size 4 and count 2,
     * floats holds 8 slots and ints holds none.
     */
    private val floats = FloatArray(if (type.isInt) 0 else type.size * count)
    private val ints = IntArray(if (type.isInt) type.size * count else 0)
    private var location = -1
    private var locationProgram = 0

    /**
     * This init block comes after the array initializers, so set() finds them already allocated.
     */
    init {
        set(value)
    }

    /**
     * Accepts Float, Int, Boolean, FloatArray or IntArray; numbers are converted to the uniform's
     * type, arrays are copied up to the uniform's length.
     */
    fun set(value: Any) {
        // bind takes the same lock, so an upload never sees a half-written array.
        synchronized(this) {
            when (value) {
                is FloatArray -> if (type.isInt) {
                    // Floats truncate toward zero (2.7f becomes 2). A shorter input leaves the
                    // remaining slots unchanged, and a longer one is cut off.
                    for (i in 0 until minOf(value.size, ints.size)) ints[i] = value[i].toInt()
                } else {
                    System.arraycopy(value, 0, floats, 0, minOf(value.size, floats.size))
                }
                is IntArray -> if (type.isInt) {
                    System.arraycopy(value, 0, ints, 0, minOf(value.size, ints.size))
                } else {
                    // Ints are widened to float, one slot per element, under the same length rule.
                    for (i in 0 until minOf(value.size, floats.size)) floats[i] = value[i].toFloat()
                }
                is Number -> if (type.isInt) ints[0] = value.toInt() else floats[0] = value.toFloat()
                is Boolean -> if (type.isInt) ints[0] = if (value) 1 else 0 else floats[0] = if (value) 1f else 0f
                else -> throw IllegalArgumentException("Invalid uniform value $value for $name")
            }
        }
    }

    /**
     * Same as set(value).
     */
    operator fun get(value: Any) = set(value)

    override fun bind() {
        // glUniform writes to the program currently in use, so this program has to be made current
        // first.
        program.bind()
        val handle = program.handle
        if (locationProgram != handle) {
            location = GLES20.glGetUniformLocation(handle, name)
            locationProgram = handle
        }
        // -1 means the name is not an active uniform of this program, so nothing is uploaded.
        if (location < 0) return
        synchronized(this) {
            when (type) {
                // The array variants upload count elements in a single call.
                DataType.FLOAT -> GLES20.glUniform1fv(location, count, floats, 0)
                DataType.INT -> GLES20.glUniform1iv(location, count, ints, 0)
                DataType.VEC2 -> GLES20.glUniform2fv(location, count, floats, 0)
                DataType.VEC3 -> GLES20.glUniform3fv(location, count, floats, 0)
                DataType.VEC4 -> GLES20.glUniform4fv(location, count, floats, 0)
                // The transpose flag is false because the floats are already column-major, as
                // Matrix4 stores them.
                DataType.MAT4 -> GLES20.glUniformMatrix4fv(location, count, false, floats, 0)
            }
        }
    }

    /**
     * Forgets only the cached location, so the next bind looks it up again.
     */
    override fun dispose() {
        locationProgram = 0
        location = -1
    }
}
