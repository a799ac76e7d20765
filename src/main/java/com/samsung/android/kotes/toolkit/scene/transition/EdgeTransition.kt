/*
 * An edge-detection transition with a background layer and an AOD layer, driven by an EdgeRenderer
 * on one scene node. onInitialize creates both layers and the default tuning, then sizes the
 * renderer and adds it under the scene root; every other method needs that call first. When
 * setImages gets no AOD bitmap, the AOD layer shares the background buffer, and background scale
 * and translation are then mirrored onto it. Brightness, grayscale, sensitivity and thickness pass
 * straight through to the renderer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size
import effects.EdgeRenderer
import filter.EffectState
import filter.Filter
import image.ImageBuffer
import image.ImageLayer
import util.toByteBuffer
import world.SceneNode
import world.SceneWorld

class EdgeTransition(world: SceneWorld) : TransitionScene(world), AODImageSupportedScene {

    private val node = SceneNode()

    lateinit var renderer: EdgeRenderer

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun getAODImageSize(): Size? {
        return renderer.aodLayer.image?.run { Size(width, height) }
    }

    override val backgroundImageSize: Size?
        get() {
            return renderer.bgLayer.image?.run { Size(width, height) }
        }

    override fun onDestroy() {
        renderer.release()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    /**
     * Default tuning: thickness 0.2, brightness 0.5, sensitivity 0.5, grayscaled 1 and time 1. The
     * empty displaySize is replaced by updateSize below.
     */
    override fun onInitialize() {
        renderer = EdgeRenderer().apply {
            bgLayer = ImageLayer()
            aodLayer = ImageLayer()
            filter = Filter()
            effectState = EffectState()
            thickness = 0.2f
            brightness = 0.5f
            sensitivity = 0.5f
            grayscaled = 1f
            time = 1f
            displaySize = Point()
        }

        node.attach(renderer)

        updateSize()

        sceneRoot.addNode(node)
    }

    override fun setAODScale(scale: Float) {
        renderer.aodLayer.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodLayer.translation = translation
    }

    // The AOD layer follows the background when both show the same image.
    override fun setBGScale(scale: Float) {
        renderer.bgLayer.scale = scale

        if (renderer.aodLayer.image === renderer.bgLayer.image)
            renderer.aodLayer.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgLayer.translation = translation

        if (renderer.aodLayer.image === renderer.bgLayer.image)
            renderer.aodLayer.translation = translation
    }

    fun setBrightness(brightness: Float) {
        renderer.brightness = brightness
    }

    fun setGrayscaled(grayscaled: Float) {
        renderer.grayscaled = grayscaled
    }

    /**
     * Only the background buffer is replaced, so an AOD layer that shared the old one stops
     * following background scale and translation.
     */
    override fun setImage(bitmap: Bitmap?) {
        renderer.bgLayer.image = bitmap?.run {
            ImageBuffer(width, height, toByteBuffer())
        }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodLayer.image = aodBitmap?.run {
            ImageBuffer(width, height, toByteBuffer())
        }

        renderer.bgLayer.image = bgBitmap?.run {
            ImageBuffer(width, height, toByteBuffer())
        }

        // Unlike BlurTransition, this fallback sets no bounce state.
        if (renderer.aodLayer.image == null) {
            renderer.aodLayer.image = renderer.bgLayer.image
        }
    }

    fun setSensitivity(sensitivity: Float) {
        renderer.sensitivity = sensitivity
    }

    fun setThickness(thickness: Float) {
        renderer.thickness = thickness
    }

    /**
     * The time is passed on as given, without clamping.
     */
    override fun setTime(time: Float) {
        renderer.time = time
    }
}
