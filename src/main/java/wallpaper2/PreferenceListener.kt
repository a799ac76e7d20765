/*
 * Reacts to shared-preference changes for one of two targets, picked by kind. For a wallpaper
 * engine, a "data_changed_service" flag turning true while the surface exists reloads the layer
 * configs for the engine's scheme, reports visibility again and re-posts the presenter's update
 * message. For a breathe handler, a change to the zoom-out key replaces the attached animator with
 * a newly built one. A target that does not match its kind fails with ClassCastException on the
 * first change.
 */
package wallpaper2

import android.content.SharedPreferences
import app.storage.prefs.FeatureManager
import app.util2.WallpaperUtils
import toggle.BreatheAnimationHandler

/**
 * One listener type serves two targets: kind 0 expects a WallpaperEngine and any other kind a
 * BreatheAnimationHandler. A mismatched target fails with ClassCastException on the first change.
 */
class PreferenceListener(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(
        sharedPreferences: SharedPreferences,
        key: String?,
    ) {
        when (kind) {
            // Kind 0 maps to tag 0 and any other kind to tag 1, and the target is cast here before
            // on() casts it again.
            0 -> on(0, target as WallpaperEngine, sharedPreferences, key)
            else -> on(1, target as BreatheAnimationHandler, sharedPreferences, key)
        }
    }

    private fun on(
        tag: Int,
        target: Any?,
        preferences: SharedPreferences,
        key: String?,
    ) {
        when (tag) {
            0 -> {
                val engine = target as WallpaperEngine
                // Only a true value acts, so writing false back to this key is ignored.
                if (key == "data_changed_service" && preferences.getBoolean(key, false)) {
                    // Before the surface exists nothing happens here, and updatePlaybackState2
                    // consumes the flag once the engine is visible.
                    if (engine.surfaceCreated) {
                        engine.renderer?.needsLoad = true
                        engine.renderer?.loadConfigs(engine.scheme)
                        engine.onVisibilityChanged(true)
                        WallpaperUtils.logInfo("WonderLandWallpaperService", "post reset layers after loading config update.")
                        engine.renderController?.presenter?.let {
                            // Removing pending what=0 messages before sending leaves a single
                            // queued update.
                            it.updateHandler.removeMessages(0)
                            it.updateHandler.sendEmptyMessage(0)
                        }
                    }
                }
            }
            else -> {
                val manager = target as BreatheAnimationHandler
                if (key == "icc_feature_breathe_animation_zoom_out") {
                    WallpaperUtils.logInfo("BreatheAnimationHandler", "Update zoom aod handler")
                    // The old animator is cancelled and its feature listener removed before its
                    // replacement is built, bound to the same scene and world, updated, and stored
                    // as attached.
                    val controller = manager.attached
                    controller.animator?.cancel()
                    FeatureManager(
                        controller.context,
                        7,
                    ).removeFeatureListener(controller.listener)
                    val animator = manager.createBreatheAnimator()
                    animator.scene = manager.scene
                    animator.bind(manager.world)
                    animator.update(false)
                    manager.attached = animator
                }
            }
        }
    }
}
