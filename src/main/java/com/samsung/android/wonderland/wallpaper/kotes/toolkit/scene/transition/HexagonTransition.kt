/*
 * Wraps a HexagonRenderer as a transition scene with focus, AOD image and self-mask support.
 * onInitialize turns the base mask off, then creates the lateinit renderer and attaches it under
 * sceneRoot. The setMask override keeps the mask off on every later call. Tile count comes either
 * from the caller's tile size or, when useMaskSizeAsSelfMask is true, from the base maskRenderer's
 * radius, which setMaskRadius feeds back on each change. A missing AOD bitmap makes the AOD slot
 * share the background image, and BG scale and translation are then mirrored into it.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.HexagonRenderer

class HexagonTransition(
    renderWorld: RenderWorldBase
) : TransitionScene(renderWorld), FocusableScene, AODImageSupportedScene, AODSelfMaskScene {
    lateinit var renderer: HexagonRenderer
    private val node = Node3D()

    companion object {
        const val MAX_TILES = 12f
        const val MIN_TILES = 6f
        private const val MAX_DEPTH_FEELING = 20f
    }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onInitialize() {
        // Runs before the renderer exists. This is possible because the override only calls super
        // with false and never touches the renderer.
        setMask(false)
        renderer = HexagonRenderer()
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
        // takeIf yields the AOD data only while it holds the same image as the background, so a
        // distinct AOD image keeps its own scale and translation.
        renderer.aodImageData.takeIf { it.image == renderer.bgImageData.image }?.apply {
            this.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
        renderer.aodImageData.takeIf { it.image == renderer.bgImageData.image }?.apply {
            this.translation = translation
        }
    }

    fun setRoundness(roundness: Float) {
         // Halved before it reaches the renderer, so an input of 1 arrives as 0.5.
         renderer.roundness = roundness / 2f
    }

    val numTiles: Float
        get() = renderer.numTiles

    fun setTileSize(tileSize: Float) {
        // With the self mask on, size is ignored and the tile count follows the mask radius.
        val size = if (useMaskSizeAsSelfMask) maskRenderer.maxRadius else tileSize
        // Sizes above 1, which can come from the mask radius, give fewer than MIN_TILES and skip
        // the clamp below. For example, a size of 2 gives 3 tiles.
        if (size > 1.0f) {
            renderer.numTiles = MIN_TILES / size
            return
        }
        // For sizes up to 1, the count falls from 12 at 0 to 6 at 0.5. Anything above 0.5 is
        // clamped up to 6.
        val numTiles = MAX_TILES * (1 - size)

        renderer.numTiles = if (numTiles < MIN_TILES) {
            MIN_TILES
        } else {
            numTiles
        }
    }

    /**
     * Read by setTileSize and setMaskRadius to decide whether the tile count follows the mask
     * radius.
     */
    override var useMaskSizeAsSelfMask: Boolean = false

    fun setDepthFeeling(seekBarValue: Float) {
        // Scales the seek-bar value by 20 with a floor of 1: 0.02 gives 0.4, which is raised to 1,
        // and 0.5 gives 10.
        renderer.depthFeeling = if (seekBarValue * MAX_DEPTH_FEELING < 1f) { 1f } else { seekBarValue * MAX_DEPTH_FEELING }
    }

    fun setGradientSize(seekBarValue: Float) {
        renderer.gradientSize = seekBarValue
    }

    override fun setFocus(point: PointF) {
        renderer.focus = point
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)

        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    override fun setTime(frame: Float) {
        renderer.progress = frame
    }

    override fun showAodImage(show: Boolean) {
        renderer.showAodImage = show
    }

    override fun setMask(mask: Boolean) {
        // Ignores the argument, so the base scene's mask always stays off for this transition.
        super.setMask(false)
    }

    override fun setMaskRadius(radius: Float) {
        super.setMaskRadius(radius)
        // In this branch setTileSize reads the radius back from maskRenderer.
        if (useMaskSizeAsSelfMask) {
            setTileSize(radius)
        }
    }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }
}
