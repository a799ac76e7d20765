package app.transition.facade

import app.model.LayerState
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.ImageLoader

/**
 * Helper sub-component to encapsulate asynchronous image loading logic.
 * Handles parallel loading of Home and Lock screen bitmaps and triggers renderer layout calculations.
 */
class WallpaperBitmapLoader(
    val sourceSettings: LayerState,
    val policy: TransitionPolicy,
    val targetRenderer: TransitionSceneFacade,
    val slot: Int
) {
    /**
     * Performs the parallel loading of Home and Lock screen bitmaps.
     * Once loaded, it initializes the renderer's layout and dimensions.
     * Returns null when the home bitmap could not be decoded.
     */
    suspend fun execute(): Unit? {
        val values = sourceSettings.stringValues
        val homeBase64 = values[5]
        // Without AOD support, values[0] is never read.
        val lockBase64 = if (policy.aodSupport) values[0] else ""

        // Both decodes are started before either result is awaited
        val homeBitmapDeferred = ImageLoader.decodeBase64Async(homeBase64)
        homeBitmapDeferred.start()
        val lockBitmapDeferred = ImageLoader.decodeBase64Async(lockBase64)
        lockBitmapDeferred.start()
        val homeBitmap = homeBitmapDeferred.await()
        val lockBitmap = lockBitmapDeferred.await()
        
        // Images are applied before the null check, so they are set even when layout is skipped.
        targetRenderer.updateImages(lockBitmap, homeBitmap)
        
        if (homeBitmap != null) {
            val resRes = targetRenderer.renderSize
            val width = homeBitmap.width.toFloat()
            // Aspect ratio, width over height. For example, 1080x2340 gives about 0.46. Float
            // division, so a zero height gives Infinity instead of throwing.
            val bmWidth = width / homeBitmap.height
            
            targetRenderer.applyImageTransforms(sourceSettings, resRes, bmWidth, false, slot)
            return Unit
        }
        return null
    }
}
