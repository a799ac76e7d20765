/*
 * Implements a warp transition scene by driving one WarpTransitionRenderer with background and AOD
 * images, their scale and translation, a progress value and a direction vector. onInitialize
 * creates the renderer and attaches it under sceneRoot through a separate node. Because the
 * renderer is lateinit, the other members depend on onInitialize having run first. The display
 * size reaches the renderer at init and on each display-size update, after the base class has
 * resized.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.WarpTransitionRenderer

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

class WarpTransition(world: RenderWorldBase) : TransitionScene(world),
    AODImageSupportedScene {
    private val node = Node3D()

    /**
     * Reading this before onInitialize throws UninitializedPropertyAccessException.
     */
    lateinit var renderer: WarpTransitionRenderer

    override fun onInitialize() {
        renderer = WarpTransitionRenderer()
        node.add(renderer)
        // Sets the renderer's display size right after creation. The base scene's own resize runs
        // later in onInitializeScene.
        updateSize()
        sceneRoot.appendChild(node)
    }

    override fun onDestroy() {
        renderer.destroy()
    }

    override val backgroundImageSize: Size?
        get() = renderer.bgImageData.image?.let {
            Size(it.width, it.height)
        }

    override fun getAODImageSize(): Size? {
        return renderer.aodImageData.image?.let {
            Size(it.width, it.height)
        }
    }

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    override fun onDisplaySizeUpdated() {
        // The base resize runs first so the mask and camera are updated, and then the renderer
        // receives the new display size.
        super.onDisplaySizeUpdated()
        updateSize()
    }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
    }

    override fun setAODScale(scale: Float) {
        renderer.aodImageData.scale = scale
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodImageData.translation = translation
    }

    override fun setImages(
        aodBitmap: Bitmap?, bgBitmap: Bitmap?
    ) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)
    }

    override fun setTime(time: Float) {
        // The time value becomes the renderer progress unchanged.
        renderer.progress = time
    }

    // Angle is measured clockwise from the positive y axis
    private fun getNormalizedVectorByAngle(angleInDegree: Float): PointF {
        // Because cos(90°−θ) = sin θ and sin(90°−θ) = cos θ, an angle of 0° gives (0, 1) and 90°
        // gives (1, 0).
        return PointF().apply {
            x = cos(PI / 2 - Math.toRadians(angleInDegree.toDouble())).toFloat()
            y = sin(PI / 2 - Math.toRadians(angleInDegree.toDouble())).toFloat()
        }
    }

    fun setDirectionByAngle(normAngle: Float) {
        // normAngle is a fraction of a full turn. For example, 0.25 gives 90° and the vector (1,
        // 0), 1.0 gives 360 % 360 = 0° and (0, 1), and −0.25 keeps its sign as −90°, giving (−1,
        // 0).
        val angle = (normAngle * 360.0f) % 360
        val vec = getNormalizedVectorByAngle(angle)
        renderer.direction = vec
    }
}
