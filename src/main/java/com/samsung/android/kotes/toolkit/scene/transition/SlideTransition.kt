/*
 * Drives a slide renderer whose progress comes from the scene time passed through a replaceable
 * interpolator, which is linear by default. onInitialize builds the renderer, attaches it to a
 * node and adds the node to the scene, and the setters then write into renderer fields. Time
 * values of zero or more are interpolated, and negative values are passed through unchanged. When
 * the base class asks for asymmetrical progress, a ReversibleInterpolator is told which direction
 * to run. Background scale and translation are copied to the AOD layer whenever both layers hold
 * the same image reference.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import bitmaps.toByteBuffer

import scenegraph.SceneNode
import scenegraph.SceneWorld

import effects.EffectState
import effects.Filter

import images.ImageBuffer
import images.ImageLayer

import renderers.SlideRenderer

import interpolators.ReversibleInterpolator

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator

class SlideTransition(world: SceneWorld) : TransitionScene(world), AODImageSupportedScene {

    /**
     * The comments mark the ordinal each constant carries, so reordering the constants changes
     * those ordinals.
     */
    enum class TexturingType {
        SWIPE /* = 0 */,
        OVERLAP /* = 1 */
    }

    private val node = SceneNode()

    /**
     * Applied in setTime. A replacement takes effect from the next setTime call.
     */
    private var progressInterpolator: Interpolator = LinearInterpolator()

    lateinit var renderer: SlideRenderer

    override fun onInitialize() {
        renderer = SlideRenderer().apply {
            bgLayer = ImageLayer()
            aodLayer = ImageLayer()
            filter = Filter()
            effectState = EffectState()
            texturingType = TexturingType.SWIPE
            // Progress starts at 1 and keeps that value until the first setTime call.
            progress = 1f
            displaySize = Point()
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

    fun setTexturingType(type: TexturingType) {
        renderer.texturingType = type
    }

    fun setInterpolator(progressInterpolator: Interpolator) {
        this.progressInterpolator = progressInterpolator
    }

    fun setInverseDirection(inverse: Boolean) {
        // The renderer takes an int flag, 1 for inverse and 0 otherwise.
        renderer.inverseDirection = if (inverse) 1 else 0
    }

    override fun setTime(time: Float) {
        // A negative time skips the interpolator and is stored as-is, so -0.3 becomes progress
        // -0.3.
        if (time < 0f) {
            renderer.progress = time
            return
        }

        // useAsymmetricalProgress and progressDirectionReverse come from the base class. Only a
        // ReversibleInterpolator receives the flag, and other interpolators are used unchanged.
        // The flag stays on the interpolator instance after this call.
        if (this.useAsymmetricalProgress) {
            val interpolator = this.progressInterpolator
            if (interpolator is ReversibleInterpolator) {
                interpolator.reverse = this.progressDirectionReverse
            }
        }

        // With the default linear interpolator, time 0.4 gives progress 0.4.
        renderer.progress = this.progressInterpolator.getInterpolation(time)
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

        // This is a reference check. setImages builds a separate buffer for each layer, so it
        // never makes the layers identical, although two null images do pass the check.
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

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgLayer.image = bitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodLayer.image = aodBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
        renderer.bgLayer.image = bgBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
    }

    override fun getAODImageSize(): Size? {
        return with(renderer.aodLayer.image) { if (this != null) Size(this.width, this.height) else null }
    }
}
