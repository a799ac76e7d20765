/*
 * Wraps a FluidRenderer as a transition scene whose flow angle comes from random data and whose
 * velocity and cohesion come from seek-bar values. onInitialize must run first to create the
 * lateinit renderer and attach it under sceneRoot. Background and AOD images go into separate
 * slots with no fallback between them, and BG scale or translation changes only the background
 * slot. setTimeDirection records the direction so that setTime can flip progress and choose the
 * renderer's AOD mix flag.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import kotlin.random.Random

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.FluidRenderer

import kotlin.math.PI

class FluidTransition (
    renderWorld: RenderWorldBase
) : TransitionScene(renderWorld), RandomDataRequiredScene, AODImageSupportedScene {

    lateinit var renderer : FluidRenderer
    private var reverse = false
    private val node = Node3D()

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let { Size(it.width, it.height) }

    override fun getAODImageSize(): Size? =
        renderer.aodImageData.image?.let { Size(it.width, it.height) }

    override fun updateRandomData() {
        // Draws an angle in [0, 360) degrees, which setAngle then shifts and converts; for
        // example, 0 becomes 45 degrees, about 0.785 radians.
        setAngle(Random.nextFloat() * 360f)
    }

    // Converts degrees (offset by 45) to radians for the renderer
    private fun setAngle(value: Float) {
        renderer.angle = (value + 45f) * PI.toFloat() / 180f
    }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onInitialize() {
        renderer = FluidRenderer()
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
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
    }

    fun setVelocity(seekBarValue: Float) {
        // Scales the seek-bar value by 12 with a floor of 2: 0.1 gives 1.2, which is raised to 2,
        // and 0.5 gives 6.
        val velocity = seekBarValue * 12f
        if (velocity < 2f) {
            renderer.velocity = 2f
        } else {
            renderer.velocity = velocity
        }
    }

    fun setCohesion(seekBarValue: Float) {
        // Same scheme with a factor of 6: 0.2 gives 1.2, which is raised to 2, and 0.5 gives 3.
        val cohesion = seekBarValue * 6f
        if (cohesion < 2f) {
            renderer.cohesion = 2f
        } else {
            renderer.cohesion = cohesion
        }
    }

    override fun setTimeDirection(reverse: Boolean) {
        super.setTimeDirection(reverse)
        // Stored after the base call so that later setTime calls take the matching branch.
        this.reverse = reverse
    }

    override fun setTime(frame: Float) {
        renderer.progress = frame
        // Going forward, progress is replaced by its complement, so frame 0.25 becomes 0.75 and
        // the mix flag is 0. In reverse, the raw frame stays and the flag is 1.
        if (!reverse) {
            renderer.progress = 1f-frame
            renderer.mixTexAod = 0
        } else {
            renderer.mixTexAod = 1
        }
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }
    override fun onDestroy() {
        renderer.destroy()
    }
}
