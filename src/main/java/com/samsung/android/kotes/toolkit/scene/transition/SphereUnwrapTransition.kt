/*
 * Drives a sphere-unwrap renderer with a focus point, glow settings and a switchable AOD image.
 * The base-class mask is always kept disabled, and when useMaskSizeAsSelfMask is set the sphere
 * size follows maskRenderer.radius. onInitialize builds the renderer, attaches it to a node and
 * adds the node to the scene, and the setters then write into renderer fields. If setImages gets
 * no AOD bitmap, the AOD layer reuses the background buffer, so the background scale and
 * translation also move the AOD layer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import bitmaps.toByteBuffer

import scenegraph.SceneNode
import scenegraph.SceneWorld

import effects.EffectState
import effects.Filter

import images.ImageBuffer
import images.ImageLayer

import renderers.SphereUnwrapRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

class SphereUnwrapTransition(world: SceneWorld) : TransitionScene(world), FocusableScene, AODImageSupportedScene, AODSelfMaskScene {

    private val node = SceneNode()

    lateinit var renderer: SphereUnwrapRenderer

    /**
     * When true, the sphere size is taken from maskRenderer.radius, and values passed to
     * setSphereSize are ignored.
     */
    override var useMaskSizeAsSelfMask: Boolean = false

    override fun onInitialize() {
        // Runs before the renderer exists, and the override below passes false to the base class
        // in every case.
        setMask(false)

        renderer = SphereUnwrapRenderer().apply {
            this.bgLayer = ImageLayer()
            this.aodLayer = ImageLayer()
            this.filter = Filter()
            this.effectState = EffectState()
            this.amount = 1f
            this.time = 1f
            this.sphereSize = 0.5f
            this.glowSize = 0.5f
            this.glowIntensity = 0.5f
            this.displaySize = Point()
            this.focus = PointF(0.5f, 0.5f)
        }

        node.attach(renderer)

        updateSize()

        sceneRoot.add(node)
    }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onDestroy() {
        renderer.release()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()

        updateSize()
    }

    override fun getBackgroundImageSize(): Size? {
        return with(renderer.bgLayer.image) { if (this != null) Size(this.width, this.height) else null }
    }

    override fun setBGScale(scale: Float) {
        renderer.bgLayer.scale = scale

        if (renderer.aodLayer.image === renderer.bgLayer.image) {
            renderer.aodLayer.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgLayer.translation = translation

        if (renderer.aodLayer.image === renderer.bgLayer.image) {
            renderer.aodLayer.translation = translation
        }
    }

    override fun setAODScale(scale: Float) {
        renderer.aodLayer.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodLayer.translation = translation
    }

    override fun setTime(time: Float) {
        renderer.time = time
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgLayer.image = bitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodLayer.image = aodBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
        renderer.bgLayer.image = bgBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
        // The fallback shares the same ImageBuffer object, so the identity checks in setBGScale
        // and setBGTranslation pass. When both images are null, both layers stay null.
        if (renderer.aodLayer.image == null) {
            renderer.aodLayer.image = renderer.bgLayer.image
        }
    }

    override fun getAODImageSize(): Size? {
        return with(renderer.aodLayer.image) { if (this != null) Size(this.width, this.height) else null }
    }

    /**
     * The flag is written straight to the renderer, so the AOD layer can be hidden without
     * clearing its image.
     */
    override fun showAodImage(show: Boolean) {
        renderer.aodVisible = show
    }

    fun setGlowIntensity(intensity: Float) {
        renderer.glowIntensity = intensity
    }

    /**
     * Returns the value the renderer currently holds, which can be the mask radius instead of the
     * last requested size.
     */
    fun getSphereSize(): Float = renderer.sphereSize

    fun setSphereSize(size: Float) {
        // If the flag is set and the radius is 0.3, then setSphereSize(0.8) stores 0.3.
        renderer.sphereSize = if (useMaskSizeAsSelfMask) maskRenderer.radius else size
    }

    fun setGlowSize(size: Float) {
        renderer.glowSize = size
    }

    override fun setFocus(point: PointF) {
        renderer.focus = point
    }

    override fun setMask(enable: Boolean) {
        // The argument is ignored, and the base class always receives false.
        super.setMask(false)
    }

    override fun setMaskRadius(maxRadius: Float) {
        // The base class runs first. With the flag set, setSphereSize reads maskRenderer.radius
        // rather than maxRadius, so the sphere takes whatever radius the mask holds after this
        // call.
        super.setMaskRadius(maxRadius)

        if (useMaskSizeAsSelfMask) {
            setSphereSize(maxRadius)
        }
    }
}
