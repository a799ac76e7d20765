/*
 * Holds decoded pixel bytes together with their dimensions.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.utils

import java.nio.ByteBuffer

data class ImageData(
    val width: Int,
    val height: Int,
    val buffer: ByteBuffer,
) {
    /**
     * Width over height; a zero height yields infinity or NaN.
     */
    val ratio: Float
        get() = width.toFloat() / height

    fun drawable() = width > 0 && height > 0
}
