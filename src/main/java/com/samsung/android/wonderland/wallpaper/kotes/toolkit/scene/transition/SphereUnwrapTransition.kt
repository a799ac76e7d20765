/*
 * Drives a SphereUnwrapRenderer and, when useMaskSizeAsSelfMask is set, ties its sphere size to
 * the scene's mask radius. The base-class scene mask is forced off, both in onInitialize and on
 * every later setMask call. With the flag on, setMaskRadius first hands the radius to the base
 * class and then sets the sphere size from maskRenderer.maxRadius, and explicit setSphereSize
 * arguments are ignored. onInitialize must run first to create the lateinit renderer. A missing
 * AOD image falls back to the background one, and background transforms are mirrored while both
 * slots share an image.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.SphereUnwrapRenderer

class SphereUnwrapTransition(world: RenderWorldBase) : TransitionScene(world), FocusableScene,
    AODImageSupportedScene, AODSelfMaskScene {

    private val node = Node3D()
    lateinit var renderer: SphereUnwrapRenderer

    /**
     * When true, sphere size follows maskRenderer.maxRadius instead of explicit values. Changing
     * the flag leaves the current size as it is until the next setMaskRadius or setSphereSize
     * call.
     */
    override var useMaskSizeAsSelfMask: Boolean = false

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    /**
     * Can reflect the mask radius instead of the last explicit size when the self-mask flag is on.
     */
    fun getSphereSize(): Float = renderer.sphereSize

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        // Runs before the renderer is created. The override below only calls the base class and
        // never reads the lateinit renderer.
        setMask(false)
        renderer = SphereUnwrapRenderer()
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
        // Mirrors only while both slots hold the same image, as they do after the setImages
        // fallback.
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

    override fun setFocus(point: PointF) {
        renderer.centerPoint = point
    }

    fun setGlowIntensity(intensity: Float) {
        renderer.glowIntensity = intensity
    }

    fun setGlowSize(size: Float) {
        renderer.glowSize = size
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
        // A null AOD image is replaced by the background image, which turns on mirroring in the
        // background setters.
        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
        }
    }

    // The scene mask is always kept off, whatever is requested
    override fun setMask(enable: Boolean) {
        super.setMask(false)
    }

    override fun setMaskRadius(maxRadius: Float) {
        super.setMaskRadius(maxRadius)
        // With the flag on, setSphereSize ignores this argument and reads maskRenderer.maxRadius
        // after the base call above.
        if (useMaskSizeAsSelfMask) {
            setSphereSize(maxRadius)
        }
    }

    fun setSphereSize(size: Float) {
        // With the flag off, setSphereSize(0.3) stores 0.3. With it on, the argument is dropped
        // and maskRenderer.maxRadius is used.
        renderer.sphereSize = if (useMaskSizeAsSelfMask) maskRenderer.maxRadius else size
    }

    override fun setTime(time: Float) {
        renderer.progress = time
    }

    override fun showAodImage(show: Boolean) {
        // Only toggles the renderer's display flag and leaves the AOD image data unchanged.
        renderer.showAodImage = show
    }
}
