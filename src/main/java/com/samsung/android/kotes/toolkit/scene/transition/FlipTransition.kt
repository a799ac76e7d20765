/*
 * Plays a tiled flip transition by wrapping a FlipRenderer in a scene node under the scene root.
 * onInitialize must run first: it builds the renderer, attaches it, copies the display size and
 * adds the node. Any member that reads the lateinit renderer before then throws. Each set call
 * turns bitmaps into ImageBuffers, while time, tile count and direction are written straight onto
 * renderer fields. Background scale and translation are copied to the AOD layer only when both
 * layers hold the very same buffer object.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import A.BitmapBuffers

import D4.SceneNode
import D4.SceneWorld

import F4.EffectState
import F4.Filter

import I4.ImageBuffer
import I4.ImageLayer

import L4.FlipRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

class FlipTransition(
    world: SceneWorld
) : TransitionScene(world), AODImageSupportedScene {

    private val node: SceneNode = SceneNode()
    lateinit var renderer: FlipRenderer

    /**
     * Null until a background bitmap is set; otherwise the bitmap's width and height as kept in
     * its buffer.
     */
    override val backgroundImageSize: Size?
        get() = renderer.background.image?.let { Size(it.width, it.height) }

    override fun onInitialize() {
        renderer = FlipRenderer(
            background = ImageLayer(),
            aod = ImageLayer(),
            filter = Filter(),
            effect = EffectState(),
            time = 1f,
            tiles = 20f,
            direction = 1,
            displaySize = Point()
        )
        node.attach(renderer)
        updateSize()
        sceneRoot.addChild(node)
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.background.image = bitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
    }

    override fun setTime(time: Float) {
        renderer.time = time
    }

    override fun setBGScale(scale: Float) {
        renderer.background.scale = scale
        // This is an identity check, so equal but separate buffers are not mirrored; two null
        // layers also count as the same.
        if (renderer.aod.image === renderer.background.image) {
            renderer.aod.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.background.translation = translation
        if (renderer.aod.image === renderer.background.image) {
            renderer.aod.translation = translation
        }
    }

    private fun updateSize() {
        val size = displaySize
        renderer.displaySize = size
    }

    // Larger tile size means fewer tiles, never below MIN_TILES
    fun setTileSize(size: Float) {
        // For example, size 0.5 gives 6 tiles, 0 gives 12, and 0.9 gives 1.2, which is raised to
        // 2.
        renderer.tiles = ((1f - size) * MAX_TILES).coerceAtLeast(MIN_TILES)
    }

    fun setDirection(vertical: Boolean) {
        // The initial direction of 1 set in onInitialize therefore matches vertical.
        renderer.direction = if (vertical) 1 else 0
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onDestroy() {
        renderer.dispose()
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        // A null AOD bitmap leaves the AOD layer empty, and each non-null bitmap gets its own
        // buffer. The mirroring in setBGScale and setBGTranslation therefore applies only when
        // both images are null.
        renderer.aod.image = aodBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
        renderer.background.image = bgBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
    }

    override fun getAODImageSize(): Size? = renderer.aod.image?.let { Size(it.width, it.height) }

    override fun setAODScale(scale: Float) {
        renderer.aod.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aod.translation = translation
    }

    companion object {

        const val MIN_TILES = 2f
        const val MAX_TILES = 12f
    }
}
