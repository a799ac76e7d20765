/*
 * Provides a base scene for transitions that places a dim rectangle and a swappable mask renderer
 * under sceneRoot, alongside content the subclass builds. It keeps the camera, scene root and mask
 * resolution matched to the world's display size. onInitializeScene runs the subclass's
 * onInitialize first, then appends the dim and mask nodes, sizes everything, and finally calls
 * onInitializeFinished. Mask settings go to whichever MaskRenderer is current, and setMaskType
 * swaps it and returns a Runnable that destroys the old one. Teardown destroys the current mask
 * renderer before the subclass's onDestroy runs.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Point
import android.graphics.PointF

import com.samsung.android.wonderland.wallpaper.kotes.core.Camera
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RectNode3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Vector3
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.CircularMaskRenderer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.EmptyMaskRenderer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.MaskRenderer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.SquircleMaskRenderer

import kotlin.math.abs

abstract class TransitionScene(world: RenderWorldBase) : Scene(world) {
    var progressDirectionReverse: Boolean = false

    @Suppress("EnumEntryName", "unused")
    enum class MASK(val asFloat: Float) {
        NONE(0.0f),
        CIRCLE(0.5f),
        SQUIRCLE(0.8f)
        ;

        fun next(): MASK {
            // Wraps around after the last entry, so SQUIRCLE.next() returns NONE.
            return entries[(this.ordinal + 1) % entries.size]
        }

        companion object {
            fun fromFloat(maskFromFloat: Float): MASK {
                // Matches within 0.01, so 0.505 gives CIRCLE, while 0.7 matches no entry and falls
                // back to NONE.
                return entries.find { p -> abs(p.asFloat - maskFromFloat) < 0.01f } ?: NONE
            }
        }
    }

    companion object {
        const val CAMERA_DISTANCE = 100.0f
    }

    /**
     * Records which renderer kind is attached so setMaskType can skip a repeated request. It
     * starts as NONE, which matches the initial EmptyMaskRenderer.
     */
    private var maskType: MASK = MASK.NONE

    private val maskNode = Node3D()
    private val dimNode = RectNode3D()
    val mainCamera = Camera()

    val displaySize: Point
        get() {
            // Builds a new Point on every read, so callers such as setCameraToFitScreen can change
            // it in place without touching the world.
            return Point(world.width, world.height)
        }

    val displayCenterPosition: PointF
        get() = PointF(world.width * 0.5f, world.height * 0.5f)

    override fun getCamera(): Camera {
        return mainCamera
    }

    val sceneNode: Node3D
        get() {
            return sceneRoot
        }

    var maskRenderer: MaskRenderer = EmptyMaskRenderer()

    fun setDimColor(color: FloatArray) {
        // Cloned so later edits to the caller's array do not reach the renderer.
        dimNode.rectRenderer.color = color.clone()
    }

    fun setDimAlpha(alpha: Float) {
        dimNode.rectRenderer.alpha = alpha
    }

    open val maskFocusPosition: PointF
        get() = maskRenderer.focusPosition

    fun setMaskFocusPosition(focusPosition: PointF) {
        maskRenderer.focusPosition = focusPosition
    }

    open val maskRadius: Float?
        get() {
            return maskRenderer.maxRadius
        }

    var useAsymmetricalProgress: Boolean = true
    open fun setMask(enable: Boolean) {
        maskNode.visibility = enable
    }

    open fun setMaskRadius(maxRadius: Float) {
        maskRenderer.maxRadius = maxRadius
    }

    /**
     * Returns null when the mask kind is unchanged. Otherwise the old renderer is detached at once
     * but stays alive until the returned Runnable is run.
     */
    fun setMaskType(mask: MASK): Runnable? {
        if (maskType != mask) {
            val prevMask = maskRenderer
            maskNode.remove(prevMask)
            // The replaced renderer is destroyed later by whoever runs the returned callback
            val completionCallbackCtoD = Runnable { prevMask.destroy() }
            val attachMask = when (mask) {
                MASK.NONE -> EmptyMaskRenderer()
                MASK.SQUIRCLE -> SquircleMaskRenderer()
                MASK.CIRCLE -> CircularMaskRenderer()
            }
            maskRenderer = attachMask
            // Runs before the new renderer is added, so it already has the current display
            // resolution when attached.
            updateSize()
            maskNode.add(attachMask)
            maskType = mask
            return completionCallbackCtoD
        }
        return null
    }

    fun setSmooth(smooth: Float) {
        maskRenderer.smooth = smooth
    }

    fun setMaskProgress(progress: Float) {
        maskRenderer.progress = progress
    }

    fun setMaskAlpha(alpha: Float) {
        maskRenderer.alpha = alpha
        // For an AODSelfMaskScene, the AOD image is shown whenever the mask alpha is below 1 and
        // hidden at 1 or above.
        if (this is AODSelfMaskScene) {
            this.showAodImage(alpha < 1.0f)
        }
    }

    abstract fun onInitialize()

    open fun onInitializeFinished() {}
    abstract fun onDestroy()

    private fun setCameraToFitScreen(cameraDistance: Float) {
        // Places the camera over the display center at the given depth. For example, a 1080x2340
        // display with distance 100 gives the position (540, 1170, 100).
        mainCamera.transform.position = Vector3(displayCenterPosition).apply {
            z = cameraDistance
        }
        // Passes half the display size, for example (540, 1170), with near 50 and far 200 for a
        // distance of 100.
        mainCamera.setPerspective(
            displaySize.apply {
                x /= 2
                y /= 2
            },
            cameraDistance / 2,
            cameraDistance * 2.0f
        )
    }

    private fun updateSize() {
        maskRenderer.resolution = PointF(displaySize)
        sceneRoot.transform.position = Vector3(displayCenterPosition)
        // The root's scale equals the display size in pixels, and its position is the display
        // center.
        sceneRoot.transform.scale = Vector3(displaySize)
        setCameraToFitScreen(CAMERA_DISTANCE)
    }

    override fun onDisplaySizeUpdated() {
        updateSize()
    }

    /**
     * Final, so subclasses cannot change this order and the dim and mask nodes are always appended
     * after the subclass's own content.
     */
    final override fun onInitializeScene() {
        onInitialize()
        sceneRoot.appendChild(dimNode)
        sceneRoot.appendChild(maskNode)
        updateSize()
        onInitializeFinished()

    }

    final override fun onDestroyScene() {
        maskRenderer.destroy()
        onDestroy()
        // Requests a collection after the renderers have been released.
        System.gc()
    }

    /**
     * Only stores the flag; progressDirectionReverse is the only state changed.
     */
    override fun setTimeDirection(reverse: Boolean) {
        progressDirectionReverse = reverse
    }
}
