/*
 * Drives a ripple shader renderer that is hosted in a scene node. onInitialize builds the renderer
 * with fresh background and AOD layers and default parameters, attaches it to the node and adds
 * the node to the scene root. After that, every setter writes straight into renderer fields, so
 * none of them may run before onInitialize. Display size is copied into the renderer at start-up
 * and again after each display-size change.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import bitmaps.toByteBuffer

import scenegraph.SceneNode
import scenegraph.SceneWorld

import effects.EffectState
import effects.Filter

import images.ImageBuffer
import images.ImageLayer

import renderers.RippleRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

open class RippleTransition(world: SceneWorld) : TransitionScene(world), FocusableScene, AODImageSupportedScene {

    /**
     * Holds the renderer in the scene graph and is added to sceneRoot once, during initialization.
     */
    private val node = SceneNode()

    /**
     * Assigned only in onInitialize, and reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var renderer: RippleRenderer

    override fun onInitialize() {
        renderer = RippleRenderer().apply {
            bgLayer = ImageLayer()
            aodLayer = ImageLayer()
            filter = Filter()
            effectState = EffectState()
            amplitude = 1.0f
            time = 1.0f
            // This empty Point is a placeholder that updateSize replaces before the node joins the
            // scene.
            displaySize = Point()
            depth = 0.2f
            focus = PointF(0.5f, 0.5f)
        }

        node.attach(renderer)

        // This call must come after the renderer assignment, because updateSize reads renderer.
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
        // The base class runs first so that displaySize already holds the new value when it is
        // copied.
        super.onDisplaySizeUpdated()

        updateSize()
    }

    override fun getBackgroundImageSize(): Size? {
        // Returns null when no background image is set, and otherwise the buffer's dimensions, so
        // a 1080x1920 image gives Size(1080, 1920).
        return with(renderer.bgLayer.image) { if (this != null) Size(this.width, this.height) else null }
    }

    /**
     * Only the background layer changes here, and the AOD layer keeps its own scale.
     */
    override fun setBGScale(scale: Float) {
        renderer.bgLayer.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgLayer.translation = translation
    }

    override fun setAODScale(scale: Float) {
        renderer.aodLayer.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodLayer.translation = translation
    }

    override fun setFocus(point: PointF) {
        renderer.focus = point
    }

    override fun setTime(time: Float) {
        renderer.time = time
    }

    override fun setImage(bitmap: Bitmap?) {
        // A null bitmap clears the layer. Any other bitmap is converted into a new ImageBuffer on
        // every call.
        renderer.bgLayer.image = bitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        // Each layer is replaced on its own, so a null argument clears only that layer.
        renderer.aodLayer.image = aodBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
        renderer.bgLayer.image = bgBitmap?.run { ImageBuffer(width, height, toByteBuffer()) }
    }

    override fun getAODImageSize(): Size? {
        return with(renderer.aodLayer.image) { if (this != null) Size(this.width, this.height) else null }
    }

    fun setDepth(depth: Float) {
        renderer.depth = depth
    }

    fun setFrequency(frequency: Float) {
        renderer.frequency = frequency
    }

    fun swapTextures(swap: Boolean) {
        // The renderer takes an int flag, 1 when swapping and 0 otherwise.
        renderer.swap = if (swap) 1 else 0
    }
}
