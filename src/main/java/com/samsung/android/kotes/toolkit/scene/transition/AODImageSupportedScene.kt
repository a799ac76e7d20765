/*
 * Adds a second, AOD image to the background contract, with its own size, scale and translation;
 * setImages assigns both images in one call.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

interface AODImageSupportedScene : BGImageSupportedScene {
    fun getAODImageSize(): Size?
    fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?)
    fun setAODScale(scale: Float)
    fun setAODTranslation(translation: PointF)
}
