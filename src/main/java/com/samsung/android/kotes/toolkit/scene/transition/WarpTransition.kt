/*
 * Transition scene that draws a warp effect through one WarpRenderer holding a background image
 * layer and an AOD image layer. onInitialize() builds the renderer, attaches it to a private node
 * and adds that node to the scene root. Because renderer is lateinit, every other member needs
 * initialize() to have run first. Bitmaps become ImageBuffer objects on the layers, while scale,
 * translation, time and direction pass straight to the renderer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import util.BitmapBuffers
import scene.SceneNode
import scene.SceneWorld
import effect.EffectState
import effect.Filter
import image.ImageBuffer
import image.ImageLayer
import rendering.WarpRenderer
import android.graphics.Bitmap
import android.graphics.Point
import android.graphics.PointF
import android.util.Size
import kotlin.math.cos
import kotlin.math.sin

class WarpTransition(world: SceneWorld) : TransitionScene(world), AODImageSupportedScene {
    lateinit var renderer: WarpRenderer
    private val node = SceneNode()

    /**
     * Turns an angle in degrees into a unit vector: 0 gives (0, 1) and 90 gives (1, 0), since
     * cos(90 - a) equals sin a and sin(90 - a) equals cos a.
     */
    private fun getNormalizedVectorByAngle(angleInDegree: Float): PointF {
        return PointF().apply {
            x = cos(Math.PI/2 - Math.toRadians(angleInDegree.toDouble())).toFloat()
            y = sin(Math.PI/2 - Math.toRadians(angleInDegree.toDouble())).toFloat()
        }
    }

    override fun onInitialize() {
        renderer = WarpRenderer().apply {
            backgroundLayer = ImageLayer()
            aodLayer = ImageLayer()

            filter = Filter()
            effectState = EffectState()
            amplitude = 1f
            time = 1.0f
            direction = PointF()
            displaySize = Point()
        }
        node.addRenderer(renderer)
        updateSize()

        sceneRoot.addNode(node)
    }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    fun setDirectionByAngle(normAngle: Float) {
        //  direction은 degree값을 가정하는데 timeline에선 0-1의 정규화된 값이 들어옴

        val angle = (normAngle * 360) % 360
        renderer.direction = getNormalizedVectorByAngle(angle)
    }


    /**
     * Null until a background bitmap has been set.
     */
    override fun getBackgroundImageSize(): Size? {
        return renderer.backgroundLayer.image?.run { Size(this.width, this.height) }
    }

    override fun getAODImageSize(): Size? {
        return renderer.aodLayer.image?.run { Size(this.width, this.height) }
    }

    /**
     * The base call first resizes the mask, root and camera; then the warp renderer gets the new
     * size.
     */
    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()

        updateSize()
    }

    /**
     * Called from TransitionScene.destroy() after the mask renderer is released.
     */
    override fun onDestroy() {
        renderer.release()
    }

    override fun setAODScale(scale: Float) {
        renderer.aodLayer.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodLayer.translation = translation
    }

    /**
     * A null bitmap clears the background layer. Otherwise the pixels are converted to a buffer
     * and wrapped with the bitmap's width and height.
     */
    override fun setImage(bitmap: Bitmap?) {
        renderer.backgroundLayer.image = bitmap?.let {
            val buffer = BitmapBuffers.toBuffer(it)
            buffer.run { ImageBuffer(it.width, it.height, this) }
        }
    }

    /**
     * Sets the AOD layer first, then the background through setImage, with the same null handling
     * for both.
     */
    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodLayer.image = aodBitmap?.let {
            val buffer = BitmapBuffers.toBuffer(it)
            buffer.run { ImageBuffer(it.width, it.height, this) }
        }

        setImage(bgBitmap)
    }

    override fun setBGScale(scale: Float) {
        renderer.backgroundLayer.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.backgroundLayer.translation = translation
    }

    override fun setTime(time: Float) {
        renderer.time = time
    }
}
