/*
 * A blur transition that drives one BlurRenderer attached to a scene node under the scene root.
 * The renderer is lateinit and created in onInitialize, so every getter and setter needs that call
 * to have happened first. setImages loads the AOD and background buffers and decides whether the
 * blur bounces. setTime turns the transition time into a blur radius and pushes it with
 * BlurRenderer.updateRadius.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import effects.BlurRenderer
import image.ImageBuffer
import util.toByteBuffer
import world.SceneNode
import world.SceneWorld

class BlurTransition(world: SceneWorld) : TransitionScene(world), AODImageSupportedScene,
    AODPausableScene {

    private val node = SceneNode()

    companion object {
        const val MAX_RADIUS = 300f
    }

    private lateinit var renderer: BlurRenderer

    /**
     * The setter stores value times MAX_RADIUS, so callers pass a fraction: assigning 0.5 stores
     * 150. The initial 300 is not scaled.
     */
    var maxRadius = MAX_RADIUS
        set(value) {
            field = value * MAX_RADIUS
        }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun getAODImageSize(): Size? {
        return renderer.aodLayer.image?.run { Size(width, height) }
    }

    override val backgroundImageSize: Size?
        get() {
            return renderer.bgLayer.image?.run { Size(width, height) }
        }

    override fun onDestroy() {
        renderer.release()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun onInitialize() {
        renderer = BlurRenderer()

        node.attach(renderer)

        updateSize()

        sceneRoot.addNode(node)
    }

    override fun setAODScale(scale: Float) {
        renderer.aodLayer.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodLayer.translation = translation
    }

    // The AOD layer follows the background when both show the same image.
    override fun setBGScale(scale: Float) {
        renderer.bgLayer.run {
            this.scale = scale
            if (renderer.aodLayer.image === image)
                renderer.aodLayer.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgLayer.run {
            this.translation = translation
            if (renderer.aodLayer.image === image)
                renderer.aodLayer.translation = translation
        }
    }

    /**
     * Only the background changes here. An AOD layer that shared the old buffer keeps it, so the
     * identity checks in setBGScale and setBGTranslation stop matching.
     */
    override fun setImage(bitmap: Bitmap?) {
        renderer.bgLayer.image = bitmap?.run {
            ImageBuffer(
                width,
                height,
                toByteBuffer()
            )
        }
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodLayer.image = aodBitmap?.run {
            ImageBuffer(
                width,
                height,
                toByteBuffer()
            )
        }

        renderer.bgLayer.image = bgBitmap?.run {
            ImageBuffer(
                width,
                height,
                toByteBuffer()
            )
        }

        // With no AOD bitmap, the AOD layer shares the background buffer, which keeps both layers
        // moving together, and the blur runs one way. A separate AOD image turns bounce on.
        if (renderer.aodLayer.image == null) {
            renderer.aodLayer.image = renderer.bgLayer.image
            bounce = false
        } else {
            bounce = true
        }
    }

    /**
     * For negative time, only the time is stored and the radius is left unchanged. With bounce,
     * the radius rises and falls with a peak at 0.5: with maxRadius 300, time 0.25 and time 0.75
     * both give 150, and time 0.5 gives 300. Without bounce, it is linear and scaled by
     * pausePosition: time 0.5 with pausePosition 0.4 gives 60.
     */
    override fun setTime(time: Float) {
        renderer.time = time

        if (time < 0) return

        if (bounce) {
            if (time < 0.5f) {
                renderer.radius = maxRadius * time * 2
                updateRadius()
            } else {
                renderer.radius = maxRadius * (1 - time) * 2
                updateRadius()
            }
        } else {
            renderer.radius = maxRadius * time
            renderer.radius *= pausePosition
            updateRadius()
        }
    }

    private fun updateRadius() {
        BlurRenderer.updateRadius(renderer)
    }

    /**
     * setImages overwrites this flag on every call.
     */
    override var bounce = false
    override var pausePosition = 1f
}
