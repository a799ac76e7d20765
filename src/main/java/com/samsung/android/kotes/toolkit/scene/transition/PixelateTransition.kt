/*
 * Drives a PixelateRenderer whose position comes from scene time through one of two curves, chosen
 * by bounce. pausePosition scales that curve. setImages resets it to 0.8 when the AOD layer falls
 * back to the background buffer and to 1 when an AOD bitmap is given, replacing any earlier value.
 * Focus, size and background transforms go straight to the renderer, and background scale and
 * translation are mirrored onto a shared AOD buffer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import A.BitmapBuffers

import D4.SceneNode
import D4.SceneWorld

import F4.EffectState
import F4.Filter

import I4.ImageBuffer
import I4.ImageLayer

import L4.PixelateRenderer

import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size

class PixelateTransition(
    world: SceneWorld
) : TransitionScene(world), FocusableScene, AODImageSupportedScene, AODPausableScene {

    private val node: SceneNode = SceneNode()
    lateinit var renderer: PixelateRenderer
    override var bounce: Boolean = true
    /**
     * Stays 0.8 until setImages runs, which sets it to 0.8 or 1.
     */
    override var pausePosition: Float = 0.8f

    override val backgroundImageSize: Size?
        get() = renderer.background.image?.let { Size(it.width, it.height) }

    override fun onInitialize() {
        renderer = PixelateRenderer(
            background = ImageLayer(),
            aod = ImageLayer(),
            filter = Filter(),
            effect = EffectState(),
            time = 1f,
            position = 1f,
            displaySize = Point(),
            size = 0.5f,
            focus = PointF(0.5f, 0.5f)
        )
        node.attach(renderer)
        updateSize()
        sceneRoot.addChild(node)
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.background.image = bitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
    }

    override fun setTime(time: Float) {
        // With bounce, time below 0.5 gives position 2t, so 0.25 gives 0.5. From 0.5 on it is (1 -
        // t·pause)·2: with pause 1 it runs from 1 back to 0, and with 0.8 it starts at 1.2 and
        // ends at 0.4. Without bounce, position is t·pause, ending at 0.8 or 1.
        renderer.time = time
        if (bounce) {
            if (time < 0.5f) {
                renderer.position = time * 2f
            } else {
                renderer.position = (1f - time * pausePosition) * 2f
            }
        } else {
            renderer.position = time * pausePosition
        }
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

    fun setSize(size: Float) {
        renderer.size = size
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

    override fun onDestroy() {
        renderer.dispose()
    }

    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aod.image = aodBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
        renderer.background.image = bgBitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
        // Sharing the background buffer makes the identity checks in setBGScale and
        // setBGTranslation hold. If both bitmaps are null, both layers stay null and the pause
        // position is still 0.8.
        if (renderer.aod.image == null) {
            renderer.aod.image = renderer.background.image
            pausePosition = 0.8f
        } else {
            pausePosition = 1f
        }
    }

    override fun getAODImageSize(): Size? = renderer.aod.image?.let { Size(it.width, it.height) }

    override fun setAODScale(scale: Float) {
        renderer.aod.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aod.translation = translation
    }
}
