/*
 * Drives a HexagonRenderer whose tile count, depth, roundness, gradient size and focus are set by
 * callers, and keeps the scene mask switched off. When useMaskSizeAsSelfMask is true,
 * setMaskRadius recomputes the tile count from the mask renderer's radius instead of a caller's
 * tile size. setImages falls back to the background buffer for the AOD layer. That makes the
 * identity checks in setBGScale and setBGTranslation copy background transforms onto the AOD
 * layer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import A.BitmapBuffers

import D4.SceneNode
import D4.SceneWorld

import F4.EffectState
import F4.Filter

import I4.ImageBuffer
import I4.ImageLayer

import L4.HexagonRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

class HexagonTransition(
    world: SceneWorld
) : TransitionScene(world), FocusableScene, AODImageSupportedScene, AODSelfMaskScene {
    // The scene mask is always kept off
    override fun setMask(enable: Boolean) {
        // This override never reads the renderer, so onInitialize can call it before the renderer
        // is built.
        super.setMask(false)
    }

    private val node: SceneNode = SceneNode()
    lateinit var renderer: HexagonRenderer
    /**
     * While this is true, setTileSize ignores its argument and follows the mask radius, which
     * setMaskRadius sets.
     */
    override var useMaskSizeAsSelfMask: Boolean = false

    override val backgroundImageSize: Size?
        get() = renderer.background.image?.let { Size(it.width, it.height) }

    /**
     * The current tile count, read back from the renderer; it is 12 right after onInitialize.
     */
    val numTiles: Float
        get() = renderer.numTiles

    override fun onInitialize() {
        setMask(false)
        renderer = HexagonRenderer(
            background = ImageLayer(),
            aod = ImageLayer(),
            filter = Filter(),
            effect = EffectState(),
            numTiles = MAX_TILES,
            gradientSize = 0.5f,
            depthFeeling = MAX_DEPTH_FEELING / 2,
            focus = PointF(0.5f, 0.5f),
            time = 1f,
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

    fun setDepthFeeling(depthFeeling: Float) {
        // Depth 0.5 gives 10 and 1 gives 20; values below 0.05 are raised to 1.
        renderer.depthFeeling = (MAX_DEPTH_FEELING * depthFeeling).coerceAtLeast(1f)
    }

    fun setRoundness(roundness: Float) {
        // The value is halved, so roundness 1 reaches the renderer as 0.5.
        renderer.roundness = roundness / 2
    }

    fun setGradientSize(gradientSize: Float) {
        renderer.gradientSize = gradientSize
    }

    override fun setFocus(point: PointF) {
        renderer.focus = point
    }

    private fun updateSize() {
        val size = displaySize
        renderer.displaySize = size
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    fun setTileSize(tileSize: Float) {
        val size = if (useMaskSizeAsSelfMask) maskRenderer.maskRadius else tileSize
        // Above 1 the count is 6 divided by size, so 2 gives 3. At or below 1, 0.25 gives 9, 0.6
        // gives 4.8 (raised to 6), and exactly 1 gives 0 (raised to 6).
        renderer.numTiles = when {
            size > 1 -> MIN_TILES / size
            else -> ((1f - size) * MAX_TILES).coerceAtLeast(MIN_TILES)
        }
    }

    override fun onDestroy() {
        renderer.dispose()
    }

    override fun setMaskRadius(maxRadius: Float) {
        super.setMaskRadius(maxRadius)
        // While the flag is set, setTileSize ignores the radius passed here and reads
        // maskRenderer.maskRadius as it stands after super.setMaskRadius.
        if (useMaskSizeAsSelfMask) {
            setTileSize(maxRadius)
        }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aod.image = aodBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
        renderer.background.image = bgBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
        // Both layers then share one buffer, so later background scale and translation calls also
        // move the AOD layer. With both bitmaps null, both layers stay null.
        if (renderer.aod.image == null) {
            renderer.aod.image = renderer.background.image
        }
    }

    override fun getAODImageSize(): Size? = renderer.aod.image?.let { Size(it.width, it.height) }

    override fun setAODScale(scale: Float) {
        renderer.aod.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aod.translation = translation
    }

    override fun showAodImage(show: Boolean) {
        renderer.showAod = show
    }

    companion object {
        const val MIN_TILES = 6f
        const val MAX_TILES = 12f
        private const val MAX_DEPTH_FEELING = 20f
    }
}
