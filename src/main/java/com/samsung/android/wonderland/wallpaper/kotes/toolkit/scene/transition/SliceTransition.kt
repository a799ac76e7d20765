/*
 * Drives a SliceRenderer through a scene-graph node and maps scene settings onto renderer fields.
 * A normalized angle becomes degrees, a tile size becomes a slice count, and each random-data
 * refresh draws a new seed. onInitialize must run first to create the lateinit renderer. When no
 * AOD image is supplied, setImages reuses the background image for AOD. While both slots hold that
 * same image, background scale and translation changes are copied to the AOD data.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import kotlin.random.Random

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.SliceRenderer

class SliceTransition(world: RenderWorldBase) : TransitionScene(world), AODImageSupportedScene,
    RandomDataRequiredScene {

    private val node = Node3D()
    lateinit var renderer: SliceRenderer

    /**
     * Lower bound that setTileSize clamps the slice count to.
     */
    private val MIN_SLICES = 3.0f
    /**
     * Slice count produced by a tile size of 0.
     */
    private val MAX_SLICES = 10.0f

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        renderer = SliceRenderer()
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

    fun setAngle(normAngle: Float) {
        // Scales a normalized angle to degrees, so 0.25 gives 90.
        renderer.angle = normAngle * 360.0f
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
        // Mirrors the scale only while AOD and background share one image, as they do after the
        // fallback in setImages.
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

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
        // Falls back to the background image when the AOD image is null, which links the two slots
        // for setBGScale and setBGTranslation.
        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    fun setTileSize(size: Float) {
        // Larger tiles give fewer slices. Size 0.2 gives 8, and size 0.8 gives 2, which is raised
        // to 3. The result is not rounded, so 0.25 gives 7.5. Sizes below 0 give more than 10,
        // because no upper bound is applied.
        val slices = (1.0f - size) * MAX_SLICES
        renderer.numSlices = if (slices < MIN_SLICES) MIN_SLICES else slices
    }

    override fun setTime(time: Float) {
        renderer.progress = time
    }

    override fun updateRandomData() {
        // Takes a fresh seed from the default random source each time random data is refreshed.
        renderer.seed = Random.nextFloat()
    }
}
