/*
 * Pairs an optional image with its offset and scale and writes them into GL handles, which must
 * all be assigned before uniforms or updateGLObjects is used.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.utils

import android.graphics.PointF
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.IGLObject
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Texture
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.Uniform

class ImageDataSet(
    var image: ImageData? = null,
    var translation: PointF = PointF(0f, 0f),
    var scale: Float = 1f,
) {
    lateinit var uTexture: Texture
    lateinit var uRatio: Uniform
    lateinit var uTranslation: Uniform
    lateinit var uScale: Uniform
    val uniforms: Array<IGLObject>
        get() = arrayOf(uRatio, uTranslation, uScale)

    fun updateGLObjects(displayRatio: Float) {
        uTexture.set(image?.buffer, image?.width, image?.height)
        // Image aspect over display aspect: a 2.0 image on a 0.5 display gives 4.0, and no image
        // counts as aspect 1.
        uRatio.set((image?.ratio ?: 1f) / displayRatio)
        uTranslation.set(floatArrayOf(translation.x, translation.y))
        uScale.set(scale)
    }
}
