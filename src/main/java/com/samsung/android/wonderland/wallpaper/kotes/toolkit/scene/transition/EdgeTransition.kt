/*
 * Draws an edge-effect transition through an EdgeRenderer, which sits in a Node3D added to the
 * scene root by onInitialize. The renderer holds a background slot and an AOD slot. setImages
 * fills both slots, and it reuses the background image when no AOD image comes out. After that,
 * the background transform setters also update the AOD slot, so the shared image stays aligned.
 * Brightness, grayscale, sensitivity and thickness go to the renderer as given. Every member
 * reaches the lateinit renderer, so onInitialize must run first.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.EdgeRenderer

class EdgeTransition(world: RenderWorldBase) : TransitionScene(world), AODImageSupportedScene {

    lateinit var renderer: EdgeRenderer
    private val node = Node3D()

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        // The renderer is created before updateSize, which reads it.
        renderer = EdgeRenderer()
        node.add(renderer)
        updateSize()
        sceneRoot.appendChild(node)
    }

    override fun setTime(time: Float) {
        renderer.progress = time
    }

    /**
     * This and the three setters below pass values through unchecked. Any range limits belong to
     * EdgeRenderer.
     */
    fun setBrightness(brightness: Float) {
        renderer.brightness = brightness
    }

    fun setGrayscaled(grayscaled: Float) {
        renderer.grayscaled = grayscaled
    }

    fun setSensitivity(sensitivity: Float) {
        renderer.sensitivity = sensitivity
    }

    fun setThickness(thickness: Float) {
        renderer.thickness = thickness
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
        // If both slots hold the same image object, the AOD slot gets the same translation, so the
        // shared image draws aligned.
        if (renderer.aodImageData.image === renderer.bgImageData.image) {
            renderer.aodImageData.translation = translation
        }
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
        // The same identity check keeps the scale of a shared image in step.
        if (renderer.aodImageData.image === renderer.bgImageData.image) {
            renderer.aodImageData.scale = scale
        }
    }

    override val backgroundImageSize: Size?
        get() {
            val image = renderer.bgImageData.image ?: return null
            return Size(image.width, image.height)
        }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodImageData.translation = translation
    }

    override fun setAODScale(scale: Float) {
        renderer.aodImageData.scale = scale
    }

    /**
     * Unlike BlurTransition, this has no bounce flag, so reusing the background image changes only
     * the image slot.
     */
    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)

        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    /**
     * This is null when neither slot has an image. When the AOD slot reuses the background image,
     * it reports the background image's size.
     */
    override fun getAODImageSize(): Size? {
        val image = renderer.aodImageData.image ?: return null
        return Size(image.width, image.height)
    }
}
