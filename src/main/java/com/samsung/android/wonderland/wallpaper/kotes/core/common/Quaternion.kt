package com.samsung.android.wonderland.wallpaper.kotes.core.common

import kotlin.math.cos
import kotlin.math.sin

/**
 * Rotation as a unit quaternion (x, y, z, w); the identity is no rotation.
 */
class Quaternion(
    var x: Float = 0f,
    var y: Float = 0f,
    var z: Float = 0f,
    var w: Float = 1f,
) {
    /**
     * Rotation of angle radians around axis (normalised here).
     */
    fun setByAngleAxis(angle: Float, axis: Vector3): Quaternion {
        val length = axis.length()
        if (length == 0f) return setIdentity()
        val s = sin(angle / 2f) / length
        x = axis.x * s
        y = axis.y * s
        z = axis.z * s
        w = cos(angle / 2f)
        return this
    }

    fun setIdentity(): Quaternion {
        x = 0f
        y = 0f
        z = 0f
        w = 1f
        return this
    }

    /**
     * Writes the rotation matrix into out (column-major).
     */
    fun toMatrix(out: Matrix4): Matrix4 {
        val m = out.raw()
        val xx = x * x; val yy = y * y; val zz = z * z
        val xy = x * y; val xz = x * z; val yz = y * z
        val wx = w * x; val wy = w * y; val wz = w * z
        m[0] = 1f - 2f * (yy + zz); m[1] = 2f * (xy + wz); m[2] = 2f * (xz - wy); m[3] = 0f
        m[4] = 2f * (xy - wz); m[5] = 1f - 2f * (xx + zz); m[6] = 2f * (yz + wx); m[7] = 0f
        m[8] = 2f * (xz + wy); m[9] = 2f * (yz - wx); m[10] = 1f - 2f * (xx + yy); m[11] = 0f
        m[12] = 0f; m[13] = 0f; m[14] = 0f; m[15] = 1f
        return out
    }
}
