/*
 * Hosts a transition scene on the GL surface and keeps its images aligned to the view. A subclass
 * supplies the scene through onCreateScene, which is called once while this class is being
 * constructed. On each layout, a translation is computed from the view size and each image size
 * and pushed into the scene, for the background and the AOD image where the scene supports them.
 * Detaching the view first runs the parent teardown and then destroys the scene.
 */
package com.samsung.android.kotes.toolkit

import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.util.Log
import com.samsung.android.kotes.toolkit.glue.KotEsSurfaceView
import com.samsung.android.kotes.toolkit.scene.transition.AODImageSupportedScene
import com.samsung.android.kotes.toolkit.scene.transition.BGImageSupportedScene
import com.samsung.android.kotes.toolkit.scene.transition.TransitionScene

abstract class TransitionSurfaceView(context: Context, attrs: AttributeSet) :
    KotEsSurfaceView(context, attrs) {
    /**
     * onCreateScene runs during this class's initialization, before the subclass's own properties
     * are initialized, so an override must not read fields of its own class.
     */
    val scene = onCreateScene()

    abstract fun onCreateScene(): TransitionScene

    /**
     * The parent detach runs first and removes the scene worlds registered for this render world;
     * the scene is destroyed only after that.
     */
    final override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        scene.destroy()
        Log.i("TransitionSurfaceView", "destroyed on onDetachedFromWindow.")
    }

    // Centers each image by shifting it along the axis on which it overflows the view.
    final override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        when (val scene = scene) {
            is BGImageSupportedScene -> {
                val imageSize = scene.backgroundImageSize

                // A null size means no image is set, and the previous translation stays as it was.
                if (imageSize != null) {
                    val viewSize = PointF(measuredWidth.toFloat(), measuredHeight.toFloat())
                    val bgSize = PointF(imageSize.width.toFloat(), imageSize.height.toFloat())

                    val scaleX = viewSize.x / bgSize.x
                    val scaleY = viewSize.y / bgSize.y

                    // Example: a 1080x2340 view with a 1000x1000 image gives scaleX 1.08 and
                    // scaleY 2.34. Since scaleX is smaller, scale is about 0.4615, and the
                    // translation is (-0.269, 0), a shift along x only.
                    scene.setBGTranslation(
                        if (scaleX < scaleY) {
                            val scale = scaleX / scaleY
                            PointF(-0.5f * (-scale + 1), 0f)
                        } else {
                            val scale = scaleY / scaleX
                            PointF(0f, -0.5f * (-scale + 1))
                        }
                    )
                }
            }

            else -> {}
        }

        // AODImageSupportedScene extends BGImageSupportedScene, so for an AOD scene both blocks
        // run: the background is placed first, then the AOD image with the same formula.
        when (val scene = scene) {
            is AODImageSupportedScene -> {
                val imageSize = scene.getAODImageSize()

                if (imageSize != null) {
                    val viewSize = PointF(measuredWidth.toFloat(), measuredHeight.toFloat())
                    val bgSize = PointF(imageSize.width.toFloat(), imageSize.height.toFloat())

                    val scaleX = viewSize.x / bgSize.x
                    val scaleY = viewSize.y / bgSize.y

                    scene.setAODTranslation(
                        if (scaleX < scaleY) {
                            val scale = scaleX / scaleY
                            PointF(-0.5f * (-scale + 1), 0f)
                        } else {
                            val scale = scaleY / scaleX
                            PointF(0f, -0.5f * (-scale + 1))
                        }
                    )
                }
            }

            else -> {}
        }
    }
}
