/*
 * Follows a landing animation's lifecycle. On start it logs, may hold the service while the
 * display is off, refreshes random scene data for a fresh landing, and marks the shared
 * ContainerConfig as RUNNING. On end or cancel it marks it DONE. controller must provide a
 * WonderLandWallpaperReloadedService and a WonderLandEngine, because both are cast without checks.
 */
package wallpaper.motion

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import helper.TransitionPolicies
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.RandomDataRequiredScene
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import wallpaper2.LandingHost
import wallpaper2.ServiceActions
import wallpaper2.WonderLandEngine

/**
 * AnimatorListenerAdapter that provides lifecycle callbacks
 * (start, end, cancel) for landing animations.
 */
class LandingAnimationListener(
    private val durationMs: Long,
    private val delayMs: Long,
    private val ambient: Boolean,
    private val controller: LandingHost,
    private val progressOffset: Float,
    private val landingState: ContainerConfig
) : AnimatorListenerAdapter() {

    private val TAG = "LandingAnimationController"

    override fun onAnimationStart(animation: Animator) {
        super.onAnimationStart(animation)

        WallpaperUtils.logInfo(
            TAG,
            "landing animation started (duration $durationMs, delay $delayMs, ambient $ambient)"
        )

        // Float.compareTo treats -0.0 and NaN as different from 0.0, so only an offset of exactly
        // 0.0 counts as a fresh landing.
        val resumeMode = progressOffset.compareTo(0.0f) != 0

        val service = controller.service as WonderLandWallpaperReloadedService
        // The policy is looked up only to be logged.
        val policy = TransitionPolicies.of(service.baseContext).currentPolicy()
        WallpaperUtils.logInfo(
            "WonderLandWallpaperReloadedService",
            "animation start with policy $policy"
        )

        // While the display is off, the service is held under the tag DisplayOffTransition for
        // the landing duration plus 34 ms. For example, a duration of 500 gives 534.
        if (controller.displayOff) {
            val interval = controller.timing
            val delayMillis = interval.element + 34L
            ServiceActions.acquire(service, "DisplayOffTransition", delayMillis)
        }

        // A fresh landing (no progress offset) gets new random data
        if (!resumeMode) {
            val engine = controller.engine as WonderLandEngine
            // With no scene facade, the refresh is skipped.
            val scene = engine.sceneFacade?.scene

            if (scene is RandomDataRequiredScene) {
                scene.updateRandomData()
            }
        }
        // Set only after the display-off hold and the data refresh have run.
        landingState.status = LandingStatus.RUNNING
    }

    override fun onAnimationEnd(animation: Animator) {
        super.onAnimationEnd(animation)

        WallpaperUtils.logInfo(TAG, "landing animation ended")

        landingState.status = LandingStatus.DONE
    }

    /**
     * Android calls onAnimationEnd after onAnimationCancel, so a cancelled landing sets DONE twice
     * and ends as DONE either way.
     */
    override fun onAnimationCancel(animation: Animator) {
        super.onAnimationCancel(animation)

        WallpaperUtils.logInfo(TAG, "landing animation canceled")

        landingState.status = LandingStatus.DONE
    }
}
