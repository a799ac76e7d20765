/*
 * Drives a FluidRenderer from the transition scene, with an AOD layer and a random angle. setTime
 * passes progress to the renderer inverted unless setTimeDirection has stored reverse as true. The
 * stored flag only takes effect on the next setTime call. Unlike the other transitions here,
 * background scale and translation are never copied to the AOD layer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import A.BitmapBuffers

import D4.SceneNode
import D4.SceneWorld

import I4.ImageBuffer

import L4.FluidRenderer

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import kotlin.math.PI
import kotlin.random.Random

class FluidTransition(
    world: SceneWorld
) : TransitionScene(world), AODImageSupportedScene, RandomDataRequiredScene {

    private val node: SceneNode = SceneNode()
    lateinit var renderer: FluidRenderer

    private var reverse: Boolean = false
    // Degrees in, radians out, offset by 45 degrees
    private fun setAngle(angle: Float) {
        // For example, 0 degrees becomes 45, about 0.785 radians; the [0, 360) range from
        // updateRandomData maps to [π/4, 9π/4).
        renderer.angle = (angle + 45f) * PI.toFloat() / 180f
    }

    override val backgroundImageSize: Size?
        get() = renderer.background.image?.let { Size(it.width, it.height) }

    override fun onInitialize() {
        renderer = FluidRenderer()
        node.attach(renderer)
        updateSize()
        sceneRoot.addChild(node)
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.background.image = bitmap?.run { ImageBuffer(width, height, BitmapBuffers.toByteBuffer(this)) }
    }

    override fun setBGScale(scale: Float) {
        renderer.background.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.background.translation = translation
    }

    /**
     * Forward playback overwrites the first write: time 0.25 reaches the renderer as 0.75 with
     * direction 0, while in reverse it stays 0.25 with direction 1.
     */
    override fun setTime(time: Float) {
        renderer.time = time
        if (!reverse) {
            renderer.time = 1f - time
            renderer.direction = 0
        } else {
            renderer.direction = 1
        }
    }

    private fun updateSize() {
        val size = displaySize
        renderer.displaySize = size
    }

    fun setVelocity(velocity: Float) {
        // Velocity 1 gives 12 and 0.5 gives 6; anything below about 0.167 is raised to 2.
        renderer.velocity = (velocity * 12f).coerceAtLeast(2f)
    }

    fun setCohesion(cohesion: Float) {
        // Cohesion 1 gives 6 and 0.5 gives 3; anything below about 0.333 is raised to 2.
        renderer.cohesion = (cohesion * 6f).coerceAtLeast(2f)
    }

    override fun setTimeDirection(reverse: Boolean) {
        super.setTimeDirection(reverse)
        this.reverse = reverse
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
    }

    override fun getAODImageSize(): Size? = renderer.aod.image?.let { Size(it.width, it.height) }

    override fun setAODScale(scale: Float) {
        renderer.aod.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aod.translation = translation
    }

    override fun updateRandomData() {
        // nextFloat is in [0, 1), so the angle drawn is in [0, 360) degrees.
        setAngle(Random.nextFloat() * 360f)
    }
}
