/*
 * Declares a scene that takes a separate AOD image next to the background image, with its own
 * size, translation and scale.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

interface AODImageSupportedScene : BGImageSupportedScene {
    fun getAODImageSize(): Size?

    fun setAODTranslation(translation: PointF)
    fun setAODScale(scale: Float)
    fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?)
}
