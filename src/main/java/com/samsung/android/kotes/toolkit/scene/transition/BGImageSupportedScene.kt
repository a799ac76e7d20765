/*
 * Background-image contract. TransitionSurfaceView reads backgroundImageSize and, when it is
 * non-null, sets a centering translation through setBGTranslation.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

interface BGImageSupportedScene {
    val backgroundImageSize: Size?
    fun setImage(bitmap: Bitmap?)
    fun setBGScale(scale: Float)
    fun setBGTranslation(translation: PointF)
}
