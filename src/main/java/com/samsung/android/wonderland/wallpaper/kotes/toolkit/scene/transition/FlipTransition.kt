/*
 * Wraps a FlipRenderer in a transition scene. onInitialize creates the lateinit renderer, attaches
 * it to a Node3D under sceneRoot and pushes the display size, so every other member must run after
 * it. Callers load images into the renderer's background and AOD slots, set their scale and
 * translation, choose tile count and direction, and drive the animation through setTime. When no
 * AOD bitmap is given, the AOD slot shares the background image, and the BG setters then copy
 * their values to it as well.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.FlipRenderer

class FlipTransition (
    renderWorld: RenderWorldBase
) : TransitionScene(renderWorld), AODImageSupportedScene {
    lateinit var renderer: FlipRenderer
    private val node = Node3D()

    companion object {
        const val MAX_TILES = 12f
        const val MIN_TILES = 2f
    }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onInitialize() {
        renderer = FlipRenderer()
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
        // The BG scale is mirrored only while the AOD slot holds the same image as the background,
        // as it does after setImages falls back, so a distinct AOD image keeps its own scale.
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

    fun setTileSize(size: Float) {
        // Tile count runs inversely to size: 0 gives 12 and 0.5 gives 6. Anything above about
        // 0.83, including sizes above 1 that make the product negative, falls below 2 and is
        // clamped to MIN_TILES.
        val numTiles = (MAX_TILES * (1 - size))

        renderer.numTiles = if (numTiles < MIN_TILES) {
            MIN_TILES
        } else {
            numTiles
        }
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
        // This fallback leaves the AOD slot set whenever a background exists, which lets
        // setBGScale and setBGTranslation mirror into it.
        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    fun setDirection(vertical: Boolean) {
        // The renderer takes direction as an integer flag: 1 for vertical, 0 otherwise.
        renderer.vertical = if (vertical) 1 else 0
    }

    override fun setTime(frame: Float) {
        renderer.progress = frame
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onDestroy() {
        renderer.destroy()
    }
}
