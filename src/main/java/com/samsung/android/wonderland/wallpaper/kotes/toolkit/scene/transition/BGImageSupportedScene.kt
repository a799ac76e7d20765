/*
 * Declares a scene that holds a background image and reports its size, translation and scale.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

interface BGImageSupportedScene {
    val backgroundImageSize: Size?
    fun setImage(bitmap: Bitmap?)
    fun setBGTranslation(translation: PointF)
    fun setBGScale(scale: Float)
}
