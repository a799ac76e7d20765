/*
 * Bridges the wallpaper engine to the GL surface renderer. On the first surface init it builds the
 * scene from layer 0, then either starts a queued landing job or restores the saved landing
 * progress. On each surface update it reloads the scene image and its aspect ratio when layer 0's
 * scene string changes. It then applies image transforms, tile size and mask radius computed from
 * layer values and the render size. Finally it updates the animation state and starts the AOD
 * clock job.
 */
package wallpaper2

import android.view.SurfaceHolder
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceViewRenderer
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlinx.coroutines.runBlocking
import metadata.constant.AnimationState

class ReloadedSurfaceRenderer(
    val engine: WonderLandEngine,
    val service: WonderLandWallpaperReloadedService
) : KotEsSurfaceViewRenderer() {

    override val surfaceHolder: SurfaceHolder
        get() = engine.surfaceHolder

    override fun onInitializeSurface() {
        // Nothing to set up when a scene already exists
        // An existing scene keeps its state; the pending job and landing restore are skipped too.
        if (engine.sceneFacade != null) {
            return
        }

        // Create scene from the first layer
        val layerConfig = engine.layerConfig
        val firstLayer = layerConfig?.getLayer(0)
        if (firstLayer != null) {
            // With no layer 0 no scene is built, so the progress restore below finds no facade.
            engine.createScene(firstLayer)
        }

        // Start the pending job if one is queued
        val pendingJob = engine.pendingLandingJob
        if (pendingJob != null) {
            pendingJob.start()
            engine.pendingLandingJob = null
            // A queued job takes the place of the progress restore; it runs once and is then
            // cleared.
            return
        }

        // Restore landing animation state
        val landingController = engine.landingAnimationController
        val facade = engine.sceneFacade
        if (facade != null) {
            facade.setProgress(landingController.progress, landingController.maskProgress, true, landingController.reversed)
        }
    }

    override fun onSurfaceUpdated() {
        val size = surfaceSize
        WallpaperUtils.logInfo("WonderLandWallpaperReloadedService", "onSurfaceUpdated ($size) for ${engine.scheme}")

        val layerManager = engine.layerConfig
        val layer = layerManager?.getLayer(0)
        if (layer != null) {
            val facade = engine.sceneFacade
            if (facade != null) {
                val orientationChanged = service.previousOrientation != service.currentOrientation
                val wrfValues = layer.wrfValues
                val floatValues = layer.floatValues

                // Apply layout values to the scene transition
                val sceneId = layer.stringValues.get(5)
                if (facade.sceneId != sceneId) {
                    facade.sceneId = sceneId
                    val sceneImage = ImageLoader.decodeBase64(sceneId)
                    if (sceneImage != null) {
                        // A 1080×2340 image stores about 0.4615 here.
                        facade.time = sceneImage.width.toFloat() / sceneImage.height
                    }
                }

                val aspectRatio = facade.time
                // Null until an image has been decoded, and in that case the transforms are
                // skipped.
                if (aspectRatio != null) {
                    val renderSize = facade.renderSize
                    facade.applyImageTransforms(layer, renderSize, aspectRatio, orientationChanged, wrfValues.get(2))
                }

                // Adjust the transition to the layer values
                val context = facade.context
                val positionOption = wrfValues.get(2)
                val scene = facade.scene
                when {
                    scene is SphereUnwrapTransition -> {
                        MultiActionConsumer(facade, layer, positionOption).accept(wrfValues.get(2))
                    }

                    scene is HexagonTransition -> {
                        // Tile size scaled against the surface height, at most 1
                        val screenHeightPx = facade.renderSize.height
                        val tileFraction = floatValues.get(10)
                        val clampedFraction = if (tileFraction > 1.0f) 1.0f else tileFraction
                        // If toDp returns 392 for the scaled height and the fraction is 0.8, this
                        // gives 196 / 392 × 0.8 = 0.4.
                        val rawRatio = 196.0f / DisplayUtils.toDp(context, screenHeightPx / 4.2432814f) * clampedFraction
                        val blockSize = if (rawRatio > 1.0f) 1.0f else rawRatio
                        scene.setTileSize(blockSize)
                    }
                }

                val maskFraction = floatValues.get(5)
                if (scene != null) {
                    val width = facade.renderSize.width
                    val clampedFraction = if (maskFraction > 1.0f) 1.0f else maskFraction
                    // A positive fraction is divided by toDp(width / fraction) / 196. For example,
                    // a fraction of 0.5 whose dp value is 784 is divided by 4, giving 0.125.
                    val rawMask = clampedFraction / (if (maskFraction > 0.0f) DisplayUtils.toDp(context, width / clampedFraction) / 196.0f else 1.0f)
                    // The mask is the smaller of the clamped fraction and rawMask. A fraction of 0
                    // or less skips the division and is used as is.
                    val clampedMask = if (clampedFraction > rawMask) rawMask else clampedFraction

                    scene.setMaskRadius(clampedMask)
                }
            }
        }

        // Update the animation state and run the surface job
        val subscription = engine.animationState
        if (subscription != null) {
            // Runs on every surface update, even when there is no layer or scene.
            AnimationState.update(subscription)
        }
        val surfaceJob = engine.aodClockJob
        if (surfaceJob != null) {
            // Blocks the renderer thread only for this check; start() is called whenever the job
            // is not active.
            runBlocking {
                if (!surfaceJob.isActive) {
                    surfaceJob.start()
                }
            }
        }
    }
}
