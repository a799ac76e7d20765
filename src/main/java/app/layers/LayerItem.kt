/*
 * Holds one layer-list entry: a thumbnail bitmap and an integer layer type.
 */
package app.layers

import android.graphics.Bitmap

internal class LayerItem(val bitmap: Bitmap?, val type: Int) {
    /**
     * Built from the same two fields that equals compares, so equal items hash alike; a null
     * bitmap adds 0.
     */
    override fun hashCode(): Int = 31 * type.hashCode() + (bitmap?.hashCode() ?: 0)

    override fun equals(other: Any?): Boolean = when {
        this === other -> true
        other !is LayerItem -> false
        type != other.type -> false
        bitmap != other.bitmap -> false
        else -> true
    }

    override fun toString(): String = "LayerItem(type=" + type + ", bitmap=" + bitmap + ")"
}
