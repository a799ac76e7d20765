/*
 * Holds the density, layout direction, target canvas and packed size used while drawing, with
 * value equality, hashing and a readable text form. The three lateinit fields must be assigned
 * before equals, hashCode or toString run; otherwise Kotlin throws
 * UninitializedPropertyAccessException.
 */
package draw

import app.geometry.SizeUtils
import app.graphics.LayerBounds
import app.ui.seekbar.Density
import app.ui.seekbar.LayoutDirection

class DrawParams {
    lateinit var density: Density
    lateinit var layoutDirection: LayoutDirection
    lateinit var canvas: LayerBounds
    var size: Long = 0L

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DrawParams) return false
        if (density != other.density) return false
        if (layoutDirection != other.layoutDirection) return false
        if (canvas != other.canvas) return false
        // Sizes are compared through SizeUtils.equalsPacked instead of raw Long equality.
        if (!SizeUtils.equalsPacked(size, other.size)) return false
        return true
    }

    override fun hashCode(): Int {
        var result = density.hashCode()
        result = 31 * result + layoutDirection.hashCode()
        result = 31 * result + canvas.hashCode()
        result = 31 * result + size.hashCode()
        return result
    }

    override fun toString(): String {
        val density = density
        val layoutDirection = layoutDirection
        val canvas = canvas
        val size = size
        val sb = StringBuilder("DrawParams(density=")
        sb.append(density)
        sb.append(", layoutDirection=")
        sb.append(layoutDirection)
        sb.append(", canvas=")
        sb.append(canvas)
        sb.append(", size=")
        // The size is printed through SizeUtils.formatPacked rather than as the raw Long.
        sb.append(SizeUtils.formatPacked(size))
        sb.append(')')
        return sb.toString()
    }
}
