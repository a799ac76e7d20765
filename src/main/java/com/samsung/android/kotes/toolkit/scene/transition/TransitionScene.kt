/*
 * Base scene for screen transitions. It keeps a black dim node and a mask node under the scene
 * root, swaps the renderer that draws the mask, and keeps the root transform, mask size and camera
 * frustum matched to the world's width and height. Callers run initialize() once: it calls the
 * subclass hook onInitialize() before the dim and mask nodes are added, then sizes everything and
 * calls onInitializeFinished(). The mask setters go to whichever mask renderer is current.
 * destroy() releases that renderer and then calls the subclass onDestroy().
 */
package com.samsung.android.kotes.toolkit.scene.transition

import scene.Camera
import scene.RenderNode
import scene.Scene
import scene.SceneNode
import scene.SceneWorld
import geometry.Projection
import geometry.Vector3
import effect.EffectState
import state.RenderState
import rendering.MaskRenderer
import rendering.NoneMaskRenderer
import rendering.ShapeMaskRenderer
import android.graphics.Point
import android.graphics.PointF
import android.renderscript.Matrix4f
import kotlin.math.abs

abstract class TransitionScene(world: SceneWorld) : Scene(world) {
    /**
     * Each mask kind carries a float code so it can be passed as a plain number, and fromFloat
     * maps that number back to a kind.
     */
    enum class MASK(val asFloat: Float) {
        NONE(0f),

        CIRCLE(0.5f),

        SQUIRCLE(0.8f),

        ;

        /**
         * Cycles NONE to CIRCLE to SQUIRCLE and back to NONE by wrapping the ordinal modulo the
         * entry count.
         */
        fun next(): MASK = values()[(this.ordinal + 1) % values().size]

        companion object {
            /**
             * Any code within 0.01 matches, so 0.505 gives CIRCLE. A value with no match, such as
             * 0.3, falls back to NONE.
             */
            fun fromFloat(maskFromFloat: Float) =
                values().firstOrNull { abs(it.asFloat - maskFromFloat) < 0.01f } ?: NONE
        }
    }

    /**
     * Replaced by setMaskType(). This starting renderer is never added to maskNode here, and
     * setMaskType(NONE) returns early while maskType is still NONE.
     */
    var maskRenderer: MaskRenderer = NoneMaskRenderer()

    private val maskNode = SceneNode()

    val sceneNode: SceneNode
        get() = sceneRoot

    override val camera: Camera
        get() = mainCamera

    private var maskType: MASK = MASK.NONE
    /**
     * Black overlay added to sceneRoot in initialize(). Its color and alpha change only through
     * setDimColor and setDimAlpha.
     */
    private val dimNode = RenderNode().apply {
        renderState = RenderState().apply {
            effectState = EffectState()
            color = floatArrayOf(0f, 0f, 0f)
        }
        attach(renderState)
    }

    val displayCenterPosition: PointF
        get() = PointF(world.width * 0.5f, world.height * 0.5f)
    val displaySize: Point
        get() = Point(world.width, world.height)

    open fun setTimeDirection(reverse: Boolean) {
        progressDirectionReverse = reverse
    }

    open fun setMaskRadius(maxRadius: Float) {
        maskRenderer.maskRadius = maxRadius
    }

    open val maskRadius: Float?
        get() = maskRenderer.maskRadius

    open val maskFocusPosition: PointF
        get() = maskRenderer.focusPosition

    fun setMaskFocusPosition(focusPosition: PointF) {
        maskRenderer.focusPosition = focusPosition
    }

    fun setDimAlpha(alpha: Float) {
        dimNode.renderState.alpha = alpha
    }

    fun setDimColor(color: FloatArray) {
        // The array is copied, so later writes to the caller's array do not change the dim color.
        dimNode.renderState.color = color.copyOf()
    }

    /**
     * Order matters: the subclass builds its nodes before the dim and mask nodes are added after
     * them. Sizes and the camera are set only afterwards, so onInitializeFinished() sees a sized
     * scene.
     */
    fun initialize() {
        initialize(true)
        onInitialize()

        sceneRoot.addNode(dimNode)
        sceneRoot.addNode(maskNode)

        updateSize()
        onInitializeFinished()
    }

    abstract fun onInitialize()
    open fun onInitializeFinished() {}

    fun setMaskProgress(progress: Float) {
        maskRenderer.progress = progress
    }

    fun setMaskAlpha(alpha: Float) {
        maskRenderer.alpha = alpha
        // Only for AODSelfMaskScene: its AOD image is shown while the mask alpha is below 1 and
        // hidden at 1 or above.
        if (this is AODSelfMaskScene) {
            showAodImage(alpha < 1.0)
        }
    }

    open fun setMask(enable: Boolean) {
        maskNode.enabled = enable
    }

    /**
     * Returns null when the type is unchanged. Otherwise it detaches the old renderer, installs a
     * new one sized to the display and returns a Runnable that releases the old renderer when the
     * caller runs it. Progress, alpha, radius, focus and smoothness are not copied across, so the
     * new renderer starts from its own values.
     */
    fun setMaskType(mask: MASK): Runnable? {
        return if (maskType != mask) {
            val maskRenderer = this.maskRenderer

            maskNode.removeRenderer(maskRenderer)

            // The old renderer is released later by the caller through the returned task.
            val releaseTask = Runnable { maskRenderer.release() }

            this.maskRenderer = when (mask) {
                MASK.NONE -> NoneMaskRenderer()
                MASK.CIRCLE -> ShapeMaskRenderer(0)
                MASK.SQUIRCLE -> ShapeMaskRenderer(1)
            }
            // Sizes the new renderer before it is attached to maskNode.
            updateSize()
            maskNode.addRenderer(this.maskRenderer)
            maskType = mask

            return releaseTask
        } else null
    }

    abstract fun onDestroy()

    var progressDirectionReverse = false
    var useAsymmetricalProgress = true

    fun setSmooth(smooth: Float) {
        maskRenderer.smooth = smooth
    }


    /**
     * Puts the root at the display centre and scales it by the display size. For example,
     * 1080x2340 gives position (540, 1170) and scale (1080, 2340).
     */
    private fun updateSize() {
        maskRenderer.size = displaySize

        sceneRoot.transform.also { transform ->
            transform.position = Vector3(displayCenterPosition)
            transform.dirty = true

            transform.scale = Vector3(displaySize.x.toFloat(), displaySize.y.toFloat())
            transform.dirty = true
        }

        setCameraToFitScreen(CAMERA_DISTANCE)
    }

    override fun onDisplaySizeUpdated() {
        updateSize()
    }

    /**
     * Places the camera CAMERA_DISTANCE in front of the display centre, with the near plane at
     * half that distance and the far plane at double. The half sizes are halved again, so
     * 1080x2340 gives a near plane of ±270 by ±585 at distance 50, which widens to the full
     * 1080x2340 at distance 100.
     */
    private fun setCameraToFitScreen(cameraDistance: Float) {
        mainCamera.transform.also { transform ->
            transform.position = Vector3(displayCenterPosition).also {
                it.z = cameraDistance
            }
            transform.dirty = true
        }
        Point(displaySize).also {
            // Integer halving, so an odd width such as 1081 becomes 540.
            it.x /= 2
            it.y /= 2
        }.also {
            val displayHalfWidth = it.x.toFloat()
            val displayHalfHeight = it.y.toFloat()
            val projection = mainCamera.projection
            projection.matrix =
                Matrix4f().also { matrix4f ->
                    matrix4f.loadFrustum(
                        -displayHalfWidth * 0.5f,
                        displayHalfWidth * 0.5f,
                        -displayHalfHeight * 0.5f,
                        displayHalfHeight * 0.5f,
                        cameraDistance / 2,
                        cameraDistance * 2
                    )
                }.array
        }
    }

    val mainCamera = Camera().also { camera ->
        camera.projection = Projection(Projection.DEFAULT)
    }

    /**
     * Final, so subclasses clean up in onDestroy(), which runs after the base scene is destroyed
     * and the current mask renderer is released.
     */
    final override fun destroy() {
        super.destroy()

        maskRenderer.release()
        onDestroy()

        System.gc()
    }

    companion object {
        const val CAMERA_DISTANCE = 100f
    }
}
