/*
 * A GL surface view base that owns one TransitionScene and keeps its images centred in the view.
 * The scene is created once by onCreateScene, and it is destroyed when the view leaves its window.
 * Each layout pass passes the measured view size, the image size and a scale of 1f to Geometry for
 * any background or AOD image the scene supports.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceView
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BGImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils.Geometry

abstract class TransitionSurfaceView(context: Context, attrs: AttributeSet) : KotEsSurfaceView(context, attrs) {
    /**
     * onCreateScene runs while this base class initializes, before subclass properties are set, so
     * an override must not depend on them.
     */
    val scene: TransitionScene = onCreateScene()

    abstract fun onCreateScene(): TransitionScene

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        scene.destroy()
        Log.i(TAG, "destroyed on onDetachedFromWindow.")
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The two checks are independent, so a scene that implements both interfaces gets both
        // translations.
        if (scene is BGImageSupportedScene) {
            val imageSize = (scene as BGImageSupportedScene).backgroundImageSize
            // A null size skips the update and leaves any earlier translation as it was.
            if (imageSize != null) {
                (scene as BGImageSupportedScene).setBGTranslation(Geometry.getTranslationForCenter(
                    PointF(measuredWidth.toFloat(), measuredHeight.toFloat()), PointF(imageSize.width.toFloat(), imageSize.height.toFloat()), 1f
                ))
            }
        }
        if (scene is AODImageSupportedScene) {
            val imageSize = (scene as AODImageSupportedScene).getAODImageSize()
            if (imageSize != null) {
                (scene as AODImageSupportedScene).setAODTranslation(Geometry.getTranslationForCenter(
                    PointF(measuredWidth.toFloat(), measuredHeight.toFloat()), PointF(imageSize.width.toFloat(), imageSize.height.toFloat()), 1f
                ))
            }
        }
    }

    companion object {
        const val TAG = "TransitionSurfaceView"
    }
}
