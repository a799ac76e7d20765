/*
 * Drives a SlideRenderer and passes scene time through a replaceable Interpolator before it
 * becomes the renderer's progress. Negative times skip the interpolator and reach the renderer as
 * they are. When the base class requests asymmetric progress and the interpolator is an
 * AsymmetricInterpolator, its reverse flag is refreshed from progressDirectionReverse on every
 * time update, before interpolation. A missing AOD image falls back to the background one. While
 * both slots share an image, background scale and translation are mirrored to the AOD data.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.SlideRenderer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils.AsymmetricInterpolator

class SlideTransition(world: RenderWorldBase) : TransitionScene(world), AODImageSupportedScene {

    private val node = Node3D()
    lateinit var renderer: SlideRenderer
    /**
     * Linear by default, so progress equals time until setInterpolator replaces it.
     */
    private var progressInterpolator : Interpolator = LinearInterpolator()

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        renderer = SlideRenderer()
        node.add(renderer)
        updateSize()
        sceneRoot.appendChild(node)
    }

    override fun setAODScale(scale: Float) {
        renderer.aodImageData.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodImageData.translation = translation
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
        // Mirrors only while both slots hold the same image, as they do after the setImages
        // fallback.
        if (renderer.aodImageData.image == renderer.bgImageData.image) {
            renderer.aodImageData.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
        if (renderer.aodImageData.image == renderer.bgImageData.image) {
            renderer.aodImageData.translation = translation
        }
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
        // A null AOD image is replaced by the background image, which turns on the mirroring in
        // setBGScale and setBGTranslation.
        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    fun setInterpolator(progressInterpolator: Interpolator) {
        // Takes effect on the next setTime call, because the renderer's progress is not recomputed
        // here.
        this.progressInterpolator = progressInterpolator
    }

    fun setInverseDirection(inverse : Boolean){
        // The renderer receives an integer flag: 1 for inverse and 0 otherwise.
        renderer.inverseDirection = if(inverse) 1 else 0
    }

    fun setTexturingType(type : TexturingType) {
        renderer.texturingType = type
    }

    override fun setTime(time: Float) {
        // Negative time skips the interpolator, so -1 reaches the renderer unchanged.
        if (time < 0.0f) {
            renderer.progress = time
        } else {
            // The reverse flag is set before getInterpolation so this call uses the current
            // direction. An interpolator of any other type is skipped by the safe cast.
            if (useAsymmetricalProgress) {
                (progressInterpolator as? AsymmetricInterpolator)?.reverse = progressDirectionReverse
            }
            // With the default linear interpolator, time 0.4 gives progress 0.4.
            renderer.progress = progressInterpolator.getInterpolation(time)
        }
    }

    /**
     * Passed straight to the renderer by setTexturingType.
     */
    enum class TexturingType {
        SWIPE, OVERLAP
    }
}
