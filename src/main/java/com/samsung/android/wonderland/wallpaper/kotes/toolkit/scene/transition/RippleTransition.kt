/*
 * Wraps a RippleTextureRenderer in a scene-graph node and forwards each scene-level setting to it:
 * images, their scale and translation, the focus point, depth, frequency and progress.
 * onInitialize must run before any setter or size query, because it creates the renderer held in
 * the lateinit field, and reading that field earlier throws. Display-size changes reach the
 * renderer through the base-class hook and updateSize. The AOD and background image data are kept
 * fully separate here, with no fallback image and no mirrored scale or translation.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.RippleTextureRenderer

open class RippleTransition(world: RenderWorldBase) : TransitionScene(world), FocusableScene,
    AODImageSupportedScene {

    private val node = Node3D()
    /**
     * Assigned only in onInitialize, and every method below dereferences it.
     */
    lateinit var renderer: RippleTextureRenderer

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    /**
     * Gives the loaded image's pixel dimensions, or null when the AOD image slot is empty.
     */
    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        // The base handling runs before the size is copied to the renderer.
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        renderer = RippleTextureRenderer()
        node.add(renderer)
        // Pushes the current display size to the new renderer; otherwise only a later
        // onDisplaySizeUpdated call would set it.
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
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
    }

    fun setDepth(depth: Float) {
        renderer.depth = depth
    }

    override fun setFocus(point: PointF) {
        renderer.centerPoint = point
    }

    fun setFrequency(frequency: Float) {
        renderer.frequency = frequency
    }

    override fun setImage(bitmap: Bitmap?) {
        // Replaces only the background image and leaves the AOD image as it was.
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
    }

    override fun setTime(time: Float) {
        // Time goes through unchanged as the renderer's progress, with no easing.
        renderer.progress = time
    }

    fun swapTextures(swap: Boolean) {
        renderer.swapTextures(swap)
    }

}
