/*
 * A CRT-style transition over a single background layer, driven by a CRTRenderer attached to one
 * scene node. onInitialize turns the mask off, builds the renderer with full strength, time 1, a
 * vertical direction and unit color channels, then sizes it and adds it under the scene root. The
 * renderer is lateinit, so setters need onInitialize to have run. The class is open, and its
 * renderer is public.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size
import effects.CRTRenderer
import filter.EffectState
import filter.Filter
import image.ImageBuffer
import image.ImageLayer
import util.toByteBuffer
import world.SceneNode
import world.SceneWorld

open class CRTTransition(world: SceneWorld) : TransitionScene(world), BGImageSupportedScene {

    private val node = SceneNode()

    lateinit var renderer: CRTRenderer

    private fun updateSize() {
        renderer.displaySize = displaySize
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
        setMask(false)

        // The empty displaySize set here is replaced by updateSize right after the node is
        // attached.
        renderer = CRTRenderer().apply {
            bgLayer = ImageLayer()
            filter = Filter()
            effectState = EffectState()
            strength = 1f
            time = 1f
            displaySize = Point()
            direction = Point(0, 1)
            red = 1f
            green = 1f
            blue = 1f
        }

        node.attach(renderer)

        updateSize()

        sceneRoot.addNode(node)
    }

    override fun setBGScale(scale: Float) {
        renderer.bgLayer.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgLayer.translation = translation
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgLayer.image = bitmap?.run {
            ImageBuffer(width, height, toByteBuffer())
        }
    }

    /**
     * Per-channel values passed straight to the renderer; each starts at 1.
     */
    fun setColor(red: Float, green: Float, blue: Float) {
        renderer.red = red
        renderer.green = green
        renderer.blue = blue
    }

    /**
     * A vertical direction is (0, 1); otherwise it is (1, 0).
     */
    fun setDirection(vertical: Boolean) {
        renderer.direction = if (vertical) Point(0, 1) else Point(1, 0)
    }

    /**
     * The time is forwarded unchanged, with no range check.
     */
    override fun setTime(time: Float) {
        renderer.time = time
    }
}
