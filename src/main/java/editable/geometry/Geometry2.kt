/*
 * Holds a translation point and a uniform scale, defaulting to the origin and 1.
 */
package editable.geometry

import android.graphics.PointF

data class Geometry2(
    @JvmField var translation: PointF =
        PointF(),
    @JvmField var scale: Float = 1.0f,
) {

    override fun toString(): String {
        return "Geometry(translation=$translation, scale=$scale)"
    }
}
