/*
 * Blurs the background and AOD images through a BlurRenderer, which sits in a Node3D added to the
 * scene root. Create it with onInitialize before any setter, because every member reaches the
 * lateinit renderer. setTime turns progress into a blur radius and a pivot point.
 * configureWithFactors packs normalized factors into blur type, pivot swing and fluidity, then
 * calls setTime. setImages decides whether the blur bounces, because the bounce depends on whether
 * a separate AOD image exists.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.animation.AccelerateDecelerateInterpolator

import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers.BlurRenderer

import kotlin.math.pow

class BlurTransition(world: RenderWorldBase) :
    TransitionScene(world),
    AODImageSupportedScene,
    AODPausableScene {

    private lateinit var renderer: BlurRenderer
    private val node = Node3D()
    private val interpolator = AccelerateDecelerateInterpolator()
    var blurType = Type.NONE
    /**
     * Largest distance the pivot moves from the centre, in normalized screen units.
     * configureWithFactors keeps it between 0 and 0.2.
     */
    var currentPivotOscillationStrength = DEFAULT_PIVOT_OSCILLATION_STRENGTH

    private fun updateSize() {
        renderer.displaySize = displaySize
    }

    /**
     * The factors are read in order: time, blur type, pivot swing, fluidity. Missing trailing
     * factors fall back to defaults, and an empty list resets everything at time 0. For example,
     * [0.5, 0.7, 0.5, 0.01] gives HORIZONTAL, a swing of 0.1 and a fluidity of 0.04, which is
     * raised to 0.1, and then calls setTime(0.5).
     */
    fun configureWithFactors(factors: List<Float>) {
        if (factors.isEmpty()) {
            setTime(0f)
            blurType = Type.NONE
            fluidity = MAX_FLUIDITY
            currentPivotOscillationStrength = DEFAULT_PIVOT_OSCILLATION_STRENGTH
            return
        }

        val t = factors[0].coerceIn(0f, 1f)

        // The factor is split into thirds: below 0.33 gives NONE, below 0.66 gives VERTICAL, and
        // the rest gives HORIZONTAL.
        blurType = if (factors.size > 1) {
            val typeFactor = factors[1].coerceIn(0f, 1f)
            when {
                typeFactor < 0.33f -> Type.NONE
                typeFactor < 0.66f -> Type.VERTICAL
                else -> Type.HORIZONTAL
            }
        } else {
            Type.NONE
        }

        currentPivotOscillationStrength = if (factors.size > 2) {
            factors[2].coerceIn(0f, 1f) * 0.2f
        } else {
            DEFAULT_PIVOT_OSCILLATION_STRENGTH
        }

        fluidity = if (factors.size > 3) {
            val fluidFactor = factors[3].coerceIn(0f, 1f) * MAX_FLUIDITY
            // Fluidity never drops below 0.1, even when the factor is 0.
            if (fluidFactor < 0.1f) 0.1f else fluidFactor
        } else {
            MAX_FLUIDITY
        }

        // setTime runs last so that the new type and swing already shape this frame's pivot.
        setTime(t)
    }

    override fun onDestroy() {
        renderer.destroy()
    }

    override fun onDisplaySizeUpdated() {
        super.onDisplaySizeUpdated()
        updateSize()
    }

    /**
     * The renderer must exist before updateSize, because updateSize reads the lateinit field.
     */
    override fun onInitialize() {
        renderer = BlurRenderer()
        node.add(renderer)
        updateSize()
        sceneRoot.appendChild(node)

        renderer.fluidity = MAX_FLUIDITY
    }

    override fun setAODScale(scale: Float) {
        renderer.aodImageData.scale = scale
    }

    override fun setAODTranslation(translation: PointF) {
        renderer.aodImageData.translation = translation
    }

    override fun getAODImageSize(): Size? {
        val image = renderer.aodImageData.image ?: return null
        return Size(image.width, image.height)
    }

    override fun setBGScale(scale: Float) {
        renderer.bgImageData.scale = scale
        // setImages may put the same image object in both slots. The identity check keeps the AOD
        // transform in step with the background in that case.
        if (renderer.aodImageData.image === renderer.bgImageData.image) {
            renderer.aodImageData.scale = scale
        }
    }

    override fun setBGTranslation(translation: PointF) {
        renderer.bgImageData.translation = translation
        if (renderer.aodImageData.image === renderer.bgImageData.image) {
            renderer.aodImageData.translation = translation
        }
    }

    override val backgroundImageSize: Size?
        get() {
            val image = renderer.bgImageData.image ?: return null
            return Size(image.width, image.height)
        }

    override fun setImage(bitmap: Bitmap?) {
        renderer.bgImageData.image = ImageLoader.createImage(bitmap)
    }

    /**
     * Without an AOD image, the background image fills both slots and bounce turns off. Otherwise
     * bounce turns on.
     */
    override fun setImages(aodBitmap: Bitmap?, bgBitmap: Bitmap?) {
        renderer.aodImageData.image = ImageLoader.createImage(aodBitmap)
        renderer.bgImageData.image = ImageLoader.createImage(bgBitmap)

        if (renderer.aodImageData.image == null) {
            renderer.aodImageData.image = renderer.bgImageData.image
            bounce = false
        } else {
            bounce = true
        }
    }

    /**
     * With bounce, the radius rises to maxRadius at time 0.5 and falls back to 0, so 0.25 and 0.75
     * both give half of maxRadius. Without bounce, it grows linearly up to maxRadius ×
     * pausePosition. A negative time gives radius 0 and a centred pivot.
     */
    override fun setTime(time: Float) {
        renderer.progress = time
        // Bouncing blur peaks at the midpoint; otherwise it grows up to the pause position.
        val radius = if (bounce) (if (time < 0.5f) time * 2f else (1f - time) * 2f) * maxRadius else maxRadius * time * pausePosition
        renderer.radius = if (time >= 0) radius else 0f
        if (time < 0) {
            renderer.blurPivot = PointF(0.5f, 0.5f)
            return
        }

        when (blurType) {
            Type.NONE -> {
                renderer.blurPivot = PointF(0.5f, 0.5f)
            }
            Type.VERTICAL -> {
                // The triangle 0→1→0 is eased and then squared. For example, time 0.25 gives
                // bounceT 0.5, eased 0.5 and curved 0.25. With a swing of 0.1, the pivot y becomes
                // 0.525.
                val bounceT = if (time < 0.5f) time * 2f else (1f - time) * 2f
                val easedT = interpolator.getInterpolation(bounceT)
                val curved = easedT.toDouble().pow(2.0).toFloat()
                val verticalOffset = curved * currentPivotOscillationStrength
                renderer.blurPivot = PointF(0.5f, verticalOffset +  0.5f)
            }
            Type.HORIZONTAL -> {
                // This mirrors the vertical case, but it moves the pivot's x instead.
                val bounceT = if (time < 0.5f) time * 2f else (1f - time) * 2f
                val easedT = interpolator.getInterpolation(bounceT)
                val curved = easedT.toDouble().pow(2.0).toFloat()
                val horizontalOffset = curved * currentPivotOscillationStrength
                renderer.blurPivot = PointF(horizontalOffset + 0.5f, 0.5f)
            }
        }
    }

    override var bounce = false
    /**
     * The setter multiplies by MAX_RADIUS, so callers pass a fraction: setting 0.5 reads back 150.
     * The initial 300 matches setting 1.
     */
    var maxRadius: Float = MAX_RADIUS
        set(value) {
            field = value * MAX_RADIUS
        }

    /**
     * This scales the non-bounce radius, so the blur stops short of its maximum when the value is
     * below 1.
     */
    override var pausePosition: Float = 1f
    var blurPivot: PointF
        get() = renderer.blurPivot
        set(value) {
            renderer.blurPivot = value
        }

    /**
     * The value lives only in the renderer, so it cannot be read before onInitialize.
     */
    var fluidity: Float
        get() = renderer.fluidity
        set(value) {
            renderer.fluidity = value
        }

    companion object {
        const val DEFAULT_PIVOT_OSCILLATION_STRENGTH = 0.1f
        const val MAX_RADIUS = 300f
        const val MAX_FLUIDITY = 4f
        /**
         * This chooses the axis along which the blur pivot swings.
         */
        enum class Type {
            NONE,
            VERTICAL,
            HORIZONTAL
        }
    }

}
