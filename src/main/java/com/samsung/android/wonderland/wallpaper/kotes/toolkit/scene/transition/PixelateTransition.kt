/*
 * Wraps a PixelateRenderer as a transition scene with focus, AOD image and pause support.
 * onInitialize must run first to create the lateinit renderer and attach it under sceneRoot.
 * setTime drives both the overall progress and a separate pixelation amount, whose curve depends
 * on bounce and pausePosition. Each setImages call resets pausePosition: 0.8 when the AOD slot
 * falls back to the background, 1 when a distinct AOD image is loaded.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.PixelateRenderer

class PixelateTransition (
    renderWorld: RenderWorldBase
) : TransitionScene(renderWorld), FocusableScene, AODImageSupportedScene, AODPausableScene {
    lateinit var renderer: PixelateRenderer
    /**
     * Scales the pixelation amount in setTime and is overwritten by every setImages call.
     */
    override var pausePosition = 0.8f
    /**
     * With bounce on, pixelation rises over the first half of the frame range and falls over the
     * second half. With it off, pixelation rises linearly.
     */
    override var bounce = true
    private val node = Node3D()

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onInitialize() {
        renderer = PixelateRenderer()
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
        // A missing AOD bitmap makes the AOD slot share the background image. As a result, the BG
        // setters mirror into it.
        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
            pausePosition = 0.8f
        } else {
            pausePosition = 1f
        }
    }

    fun setSize(size: Float) {
        renderer.size = size
    }

    override fun setTime(frame: Float) {
        renderer.progress = frame
        if (bounce) {
            // The first half ramps up, so frame 0.25 gives 0.5. In the second half, with
            // pausePosition 1, frame 0.5 gives 1 and frame 1 gives 0. With 0.8, frame 0.5 gives
            // 1.2 and frame 1 gives 0.4.
            if (frame < 0.5f) {
                renderer.pixelateProgress = frame * 2f
            } else {
                renderer.pixelateProgress = (1f - frame * pausePosition) * 2f
            }
        } else {
            // Without bounce, pixelation stops at pausePosition: frame 1 with 0.8 gives 0.8.
            renderer.pixelateProgress = frame * pausePosition
        }
    }

    override fun setFocus(point: PointF) {
        // The focus point becomes the renderer's pixelation center.
        renderer.centerPoint = point
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }
    override fun onDestroy() {
        renderer.destroy()
    }
}
