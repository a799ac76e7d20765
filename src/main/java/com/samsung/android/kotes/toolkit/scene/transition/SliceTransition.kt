/*
 * Drives a slice renderer that cuts the transition into angled tiles, following the same set-up as
 * the other transitions. onInitialize builds the renderer, attaches it to a node and adds the node
 * to the scene, and the setters then write into renderer fields. Normalized inputs are mapped to
 * renderer units: tile size is scaled and clamped, and angle is converted to degrees. As a
 * RandomDataRequiredScene, it draws a new random offset whenever updateRandomData is called.
 * Background scale and translation are copied to the AOD layer whenever both layers hold the same
 * image reference.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import bitmaps.toByteBuffer

import scenegraph.SceneNode
import scenegraph.SceneWorld

import effects.EffectState
import effects.Filter

import images.ImageBuffer
import images.ImageLayer

import renderers.SliceRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

import kotlin.random.Random

class SliceTransition(world: SceneWorld) : TransitionScene(world), AODImageSupportedScene, RandomDataRequiredScene {

    /**
     * MIN_SLICES is the lower clamp for the mapped tile size, and MAX_SLICES is the multiplier.
     */
    private val MIN_SLICES = 3f
    private val MAX_SLICES = 10f

    private val node = SceneNode()

    lateinit var renderer: SliceRenderer

    override fun onInitialize() {
        renderer = SliceRenderer().apply {
            this.bgLayer = ImageLayer()
            this.aodLayer = ImageLayer()
            this.filter = Filter()
            this.effectState = EffectState()
            this.time = 1f
            // These values are in renderer units, so 10 equals the result of setTileSize(0).
            this.tileSize = 10f
            this.angle = -70f
            this.randomOffset = 0.5f
            this.displaySize = Point()
        }

        node.attach(renderer)

        updateSize()

        sceneRoot.add(node)
    }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun setTime(time: Float) {
        renderer.time = time
    }

    fun setTileSize(size: Float) {
        // The mapping is inverted and clamped. Size 0 gives 10 and size 0.5 gives 5. Size 0.8
        // gives 2, which is clamped to 3, and any size above 1 goes negative and is also clamped
        // to 3.
        renderer.tileSize = (1f - size).times(MAX_SLICES).coerceAtLeast(MIN_SLICES)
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

        // This is a reference check. setImages always builds a separate ImageBuffer for each
        // layer, so it never makes the two layers identical. When both images are null, null ===
        // null is true and the values are copied anyway.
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

    fun setAngle(normAngle: Float) {
        // Converts a 0..1 value to degrees, so 0.25 becomes 90. The default of -70 is already in
        // degrees.
        renderer.angle = normAngle * 360f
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

    override fun updateRandomData() {
        // nextFloat returns a value in [0, 1).
        renderer.randomOffset = Random.nextFloat()
    }
}
