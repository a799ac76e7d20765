/*
 * Mutable three-component float vector whose fields are public. The Point and PointF constructors
 * set z to 0. equals compares each component with primitive float equality.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.common

import android.graphics.Point
import android.graphics.PointF

class Vector3(
    @JvmField var x: Float = 0f,
    @JvmField var y: Float = 0f,
    @JvmField var z: Float = 0f,
) {
    constructor(point: PointF) : this(point.x, point.y, 0f)

    constructor(point: Point) : this(point.x.toFloat(), point.y.toFloat(), 0f)

    constructor(other: Vector3) : this(other.x, other.y, other.z)

    fun setX(value: Float) {
        x = value
    }

    fun setY(value: Float) {
        y = value
    }

    fun setZ(value: Float) {
        z = value
    }

    fun set(x: Float, y: Float, z: Float): Vector3 {
        this.x = x
        this.y = y
        this.z = z
        return this
    }

    /**
     * Quaternion.setByAngleAxis treats a zero result as having no axis and falls back to identity.
     */
    fun length(): Float = kotlin.math.sqrt(x * x + y * y + z * z)

    override fun equals(other: Any?): Boolean =
        other is Vector3 && x == other.x && y == other.y && z == other.z

    override fun hashCode(): Int = (x.hashCode() * 31 + y.hashCode()) * 31 + z.hashCode()

    override fun toString(): String = "Vector3($x, $y, $z)"

    companion object {
        /**
         * These are shared mutable instances, so a set() on one changes it for every user.
         */
        @JvmField val AXIS_X = Vector3(1f, 0f, 0f)
        @JvmField val AXIS_Y = Vector3(0f, 1f, 0f)
        @JvmField val AXIS_Z = Vector3(0f, 0f, 1f)
    }
}
