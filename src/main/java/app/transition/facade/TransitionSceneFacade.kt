/*
 * Wraps a transition scene built by reflection from a scene property, and pushes settings into it.
 * The constructor creates and initializes the scene and sets its time to -1. After that, callers
 * feed it image transforms, numeric factors, bitmaps, mask settings and progress. Each method
 * checks the scene's concrete type or interfaces and forwards only what that type supports. No
 * method touches a null scene. The last bitmaps passed are cached so that repeated image updates
 * are skipped, and release destroys the scene, so it belongs after every other call.
 */
package app.transition.facade

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import android.util.Size
import android.view.animation.Interpolator
import android.view.animation.LinearInterpolator
import app.animation.BouncingInterpolator
import app.animation.EasingInterpolator
import app.model.LayerState
import app.util2.DisplayUtils
import app.util2.WallpaperUtils.logError
import app.util2.WallpaperUtils.logInfo
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceView
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODSelfMaskScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BGImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BlurTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.CRTTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.EdgeTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.FlipTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.FluidTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.FocusableScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.PixelateTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.RippleTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SliceTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SlideTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.WarpTransition
import editable.geometry.GeometryMapper

/**
 * Creates the transition scene of a scene property and applies settings to it.
 */
class TransitionSceneFacade(
    val context: Context,
    sceneProperty: SceneProperty?,
    val surfaceView: KotEsSurfaceView
) {
    /**
     * Taken once from the surface view; it is passed to the scene constructor and supplies
     * renderSize.
     */
    private val renderWorld = surfaceView.renderWorld

    // The scene is built through the first constructor of the property's concrete scene class.
    val scene = sceneProperty?.let {
        // The first constructor must accept exactly the render world, or newInstance throws. A
        // result that is not a TransitionScene fails the cast. A null property leaves scene null.
        it.concreteSceneClass.constructors.first().newInstance(renderWorld) as TransitionScene
    }?.also {
        // initialize runs right after construction, before any setter this class calls.
        it.initialize()
    }

    var time: Float? = null

    /**
     * Rebuilt from renderWorld on every read, so it follows the current render size; the
     * FluidTransition branch uses its width.
     */
    val renderSize: Size
        get() = Size(renderWorld.width, renderWorld.height)

    var sceneId: String = ""

    /**
     * The last bitmaps given to updateImages, compared there to skip redundant setImage and
     * setImages calls.
     */
    private var bgImage: Bitmap? = null
    private var aodImage: Bitmap? = null

    init {
        if (scene == null) {
            logError(
                "TransitionSceneFacade",
                "scene creation failed. (sceneProperty was: $sceneProperty)"
            )
        } else {
            // -1 is the same time value hideScene passes.
            scene.setTime(-1f)
        }
    }

    // Background scale and translation are stored at indices 20..22, AOD ones at 23..25.
    fun applyImageTransforms(
        state: LayerState,
        targetSize: Size,
        ratio: Float,
        adjust: Boolean,
        rotation: Int
    ) {
        // The first two resolution entries, truncated to Int, form the source size that is
        // compared with targetSize.
        val sourceSize = Size(state.resolution[0].toInt(), state.resolution[1].toInt())
        val params = state.params

        // A scene may implement both image interfaces; each block runs on its own.
        if (scene is AODImageSupportedScene) {
            var scale = params[23].toFloat()
            var translation = PointF(params[24].toFloat(), params[25].toFloat())
            // When the sizes are equal, the stored values are used as is. Otherwise GeometryMapper
            // remaps scale and translation using ratio, adjust and rotation.
            if (sourceSize != targetSize) {
                val mapped = GeometryMapper(ratio, targetSize, sourceSize, translation, scale, adjust)
                    .apply(rotation)
                scale = mapped.scale
                translation = mapped.translation
            }
            scene.setAODScale(scale)
            // A new PointF is passed, so the scene never shares the instance held in translation.
            scene.setAODTranslation(PointF(translation.x, translation.y))
        }

        if (scene is BGImageSupportedScene) {
            var scale = params[20].toFloat()
            var translation = PointF(params[21].toFloat(), params[22].toFloat())
            if (sourceSize != targetSize) {
                val mapped = GeometryMapper(ratio, targetSize, sourceSize, translation, scale, adjust)
                    .apply(rotation)
                scale = mapped.scale
                translation = mapped.translation
            }
            scene.setBGScale(scale)
            scene.setBGTranslation(PointF(translation.x, translation.y))
        }
    }

    /**
     * What each factor means depends on the scene type, and each branch reads fixed indices. The
     * array must be long enough for that type (CRTTransition reads 0 to 3) or indexing throws.
     * Unlisted types and a null scene are left unchanged.
     */
    fun applyFactors(level: Int, factors: FloatArray) {
        when (scene) {
            is CRTTransition -> {
                // A factor of 0.5 or more gives true, so 0.49 gives false.
                scene.setDirection(factors[0] >= 0.5f)
                scene.setColor(factors[1], factors[2], factors[3])
            }
            is PixelateTransition -> scene.setSize(factors[0])
            is RippleTransition -> {
                // Only indices 1 and 2 are read here; index 0 is ignored for this type.
                scene.setFrequency(factors[1])
                scene.setDepth(factors[2])
            }
            is SphereUnwrapTransition -> {
                // From level 2 up, the factor is capped at 1 and multiplied by 196 over the
                // display height as returned by DisplayUtils.pxToDp, and the product is capped at
                // 1. If pxToDp returns 784, factor 0.5 gives 0.5 × 0.25 = 0.125. Below level 2 the
                // raw factor is passed uncapped.
                if (level >= 2) {
                    val displayHeight = DisplayUtils.getDisplaySize(context).height
                    val factor = factors[0].coerceAtMost(1f)
                    val additionalScale = 196f /
                            DisplayUtils.pxToDp(context, displayHeight.toFloat())
                    scene.setSphereSize((factor * additionalScale).coerceAtMost(1f))
                } else {
                    scene.setSphereSize(factors[0])
                }
                scene.setGlowSize(factors[1])
                scene.setGlowIntensity(factors[2])
            }
            is WarpTransition -> scene.setDirectionByAngle(factors[0])
            is EdgeTransition -> {
                scene.setThickness(factors[0])
                scene.setBrightness(factors[1])
                scene.setGrayscaled(factors[2])
            }
            is BlurTransition -> {
                scene.maxRadius = factors[0]

                // Sorts the factor into three half-open bins of width 1/3: 0.2 gives 0 (NONE), 0.5
                // gives 1 (VERTICAL), 0.9 gives 2 (HORIZONTAL). Exactly 1.0 is matched first
                // because the last bin excludes 1. Negative values or values above 1 leave -1,
                // which maps to NONE.
                val index = when (val secondaryFactor = factors[1]) {
                    1.0f -> 2
                    else -> {
                        val size = 3
                        val weight = 1f / size

                        var outIndex = -1
                        for (i in 0 until size) {
                            val lowerBoundary = i * weight
                            val higherBoundary = lowerBoundary + weight

                            if (secondaryFactor in lowerBoundary..<higherBoundary) {
                                outIndex = i
                                break
                            }
                        }
                        outIndex
                    }
                }

                scene.blurType =
                    when (index) {
                        1 -> BlurTransition.Companion.Type.VERTICAL
                        2 -> BlurTransition.Companion.Type.HORIZONTAL
                        else -> BlurTransition.Companion.Type.NONE
                    }
            }
            is HexagonTransition -> {
                val displayHeight = DisplayUtils.getDisplaySize(context).height
                val factor = factors[0].coerceAtMost(1f)
                // Same capped scaling as the sphere branch, but applied at every level, with the
                // display height divided by 4.2432814 before conversion.
                val additionalScale = 196f / DisplayUtils
                    .pxToDp(context, displayHeight / 4.2432814f)
                scene.setTileSize((factor * additionalScale).coerceAtMost(1f))
                scene.setDepthFeeling(factors[1])
                scene.setRoundness(factors[2])
            }
            is SliceTransition -> {
                scene.setTileSize(factors[0])
                scene.setAngle(factors[1])
            }
            is FlipTransition -> {
                scene.setDirection(factors[0] >= 0.5f)
                scene.setTileSize(factors[1])
            }
            is SlideTransition -> {
                val texturingTypeFactor = factors[0]
                // Two bins of width 0.5: below 0.5 gives OVERLAP, and 0.5 up to 1 gives SWIPE. Any
                // value outside 0 to 1 keeps index 0 and so gives OVERLAP.
                val texturingType = when (texturingTypeFactor) {
                    1f -> SlideTransition.TexturingType.SWIPE
                    else -> {
                        val types = arrayOf(
                            SlideTransition.TexturingType.OVERLAP,
                            SlideTransition.TexturingType.SWIPE
                        )

                        val length = types.size
                        val weight = 1f / length

                        var index = 0
                        var lowerBoundary = 0f
                        var high = weight

                        for (i in 0 until length) {
                            if (texturingTypeFactor in lowerBoundary..<high) {
                                index = i
                                break
                            }

                            lowerBoundary += weight
                            high += weight
                        }
                        types[index]
                    }
                }
                scene.setTexturingType(texturingType)

                val secondaryFactor = factors[1]
                // Three bins of width 1/3: 0.2 gives linear, 0.5 easing, 0.8 and exactly 1
                // bouncing. Values outside 0 to 1 fall back to linear. A fresh interpolator
                // instance is created on each call.
                val interpolator = when (secondaryFactor) {
                    1f -> BouncingInterpolator()
                    else -> {
                        val interpolators = arrayOf<Interpolator>(
                            LinearInterpolator(), EasingInterpolator(), BouncingInterpolator()
                        )

                        val length = interpolators.size
                        val weight = 1f / length

                        var index = 0
                        var lowerBoundary = 0f
                        var high = weight

                        for (i in 0 until length) {
                            if (secondaryFactor in lowerBoundary..<high) {
                                index = i
                                break
                            }

                            lowerBoundary += weight
                            high += weight
                        }
                        interpolators[index]
                    }
                }
                scene.setInterpolator(interpolator)
                // A factor of 0.5 or more inverts the direction.
                scene.setInverseDirection(factors[2] >= 0.5f)
            }
            is FluidTransition -> {
                val displayWidth = DisplayUtils.getDisplaySize(context).width
                // Float division of the render width by the display width, clamped to 0.5 through
                // 1. A render width of 540 on a 1080 display gives 0.5, and a render wider than
                // the display gives 1. Velocity and cohesion are scaled by this value.
                val normalizedRatio = renderSize.width / displayWidth.toFloat()
                val defaultFactor = normalizedRatio.coerceIn(0.5f, 1f)
                scene.setVelocity((defaultFactor * factors[0]))
                scene.setCohesion((defaultFactor * factors[1]))
            }
        }
    }

    /**
     * Compares against the bitmaps from the previous call. A BG scene gets setImage only when bg
     * changed, while an AOD scene gets both bitmaps when either changed. The cache is updated
     * whatever the scene type, so a first call with two nulls sends nothing.
     */
    fun updateImages(aod: Bitmap?, bg: Bitmap?) {
        if (bgImage != bg) {
            (scene as? BGImageSupportedScene)?.setImage(bg)
        }

        if (bgImage != bg || aodImage != aod) {
            (scene as? AODImageSupportedScene)?.setImages(aod, bg)
        }

        bgImage = bg
        aodImage = aod
    }

    fun applyMask(
        useMask: Boolean,
        maskShape: Float,
        maskX: Float,
        maskY: Float,
        roundness: Float,
        diameter: Float
    ) {
        scene?.run {
            // The float shape code is turned into a mask type by TransitionScene.MASK.fromFloat.
            val type = TransitionScene.MASK.fromFloat(maskShape)

            setMask(useMask)
            // Any non-null result of setMaskType is handed to surfaceView.queueEvent rather than
            // run here.
            setMaskType(type)?.let { surfaceView.queueEvent(it) }
            setMaskFocusPosition(PointF(maskX, maskY))

            val displayWidth = DisplayUtils.getDisplaySize(context).width
            // The diameter capped at 1 serves as the radius. A diameter of zero or less sets scale
            // to 1 and skips the division by it. Otherwise scale is pxToDp of the display width
            // divided by the radius, over 196.
            val radius = diameter.coerceAtMost(1f)
            val scale = radius.let {
                if (diameter <= 0F) {
                    return@let 1f
                }

                val globalScale = DisplayUtils.pxToDp(context, displayWidth / it)
                val baseMaskSize = 196f
                globalScale / baseMaskSize
            }
            // Takes the smaller of radius and radius / scale, so it shrinks only when scale
            // exceeds 1. With radius 0.5 and pxToDp returning 784, scale is 4 and the radius
            // becomes 0.125; with scale 0.5 it stays 0.5.
            setMaskRadius(radius.coerceAtMost(radius / scale))

            setSmooth(roundness)

            (scene as? FocusableScene)?.setFocus(PointF(maskX, maskY))
        }
    }

    fun applyPolicyMask(
        useMask: Boolean,
        maskShape: Float,
        maskX: Float,
        maskY: Float,
        roundness: Float,
        diameter: Float,
        policy: TransitionPolicy
    ) {
        // Only a BidirectionalTransition can decide masking from useMask. Any other policy, or a
        // null result, yields true.
        val determinedMask = (policy as? BidirectionalTransition)?.determineMasking(useMask) ?: true

        val finalMaskShape: Float
        val finalDiameter: Float
        val finalMaskX: Float
        val finalMaskY: Float
        // When full-screen AOD is supported but switched off, the caller's shape, position and
        // diameter are replaced by a centered circle with diameter 0. In applyMask that gives
        // scale 1 and radius 0, and an AODSelfMaskScene is told to use its mask size as a self
        // mask.
        if (determinedMask && policy.isDeviceFullScreenAODSupported && !policy.isFullScreenAODEnabled) {
            logInfo(
                "TransitionSceneFacade",
                "using default mask configs due to disabled full-screen aod setting by the user."
            )

            finalMaskShape = TransitionScene.MASK.CIRCLE.asFloat
            (scene as? AODSelfMaskScene)?.useMaskSizeAsSelfMask = true

            finalDiameter = 0F
            finalMaskX = 0.5F
            finalMaskY = 0.5F
        } else {
            // Caller values pass through unchanged, and the self-mask flag is cleared, so it never
            // carries over from an earlier call.
            finalMaskShape = maskShape
            (scene as? AODSelfMaskScene)?.useMaskSizeAsSelfMask = false
            finalDiameter = diameter
            finalMaskX = maskX
            finalMaskY = maskY
        }

        // determinedMask replaces useMask as the on/off switch.
        applyMask(
            determinedMask, finalMaskShape, finalMaskX, finalMaskY, roundness, finalDiameter
        )
    }

    fun showScene() {
        // Time 0 and progress 1, which gives a dim alpha of 0; the time direction is left as it
        // was.
        setProgress(0f, 1f, true, null)
    }

    fun hideScene() {
        // Time -1 with full progress, matching the time the constructor sets.
        setProgress(-1f, 1f, true, null)
    }

    fun setProgress(
        newTime: Float,
        newProgress: Float,
        asymProgressEnabled: Boolean,
        timeDirection: Boolean?
    ) {
        scene?.run {
            useAsymmetricalProgress = asymProgressEnabled
            // A null direction leaves whatever direction the scene already had.
            timeDirection?.let {
                setTimeDirection(it)
            }
            setTime(newTime)
            setMaskProgress(newProgress)
            // Dim alpha falls linearly with progress: 0.6 at 0, 0.3 at 0.5, 0 at 1.
            setDimAlpha(0.6f * (1f - newProgress))
        }
    }

    /**
     * Destroys the scene and its renderers; run it on the surface's GL thread.
     */
    fun release() {
        // With a null scene nothing happens.
        scene?.destroy()
    }
}
