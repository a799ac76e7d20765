/*
 * Handles transition-policy changes and frame-offset updates for one WonderLandEngine, chosen by
 * kind. For kind 0, a new policy is skipped when it equals the current one, or when a folding
 * change does not fit the engine's screen. Otherwise the update for layer 0 is queued on the
 * surface view through queueEvent as a WallpaperTask, and the engine's policy is replaced. Any
 * other kind passes a Float to animateFrameOffset.
 */
package wallpaper2

import app.transition.facade.ChangeReason
import app.transition.facade.PolicyChangeEvent
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import app.wallpaper.task.WallpaperTask
import java.util.function.Consumer

class TransitionConsumer(val engine: WonderLandEngine, val kind: Int) : Consumer<Any?> {
    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val event = value as PolicyChangeEvent
                val next = event.policy;
                val currentPolicy = engine.transitionPolicy;
                val previousScheme = engine.scheme;
                if (currentPolicy != null && currentPolicy.isEqualPolicy(next)) {
                    WallpaperUtils.logInfo(
                        "WonderLandWallpaperReloadedService",
                        "keeping current policy from "
                                + previousScheme
                                + " ("
                                + engine.transitionPolicy
                                + ")"
                    );
                    return;
                }
                val reason = event.reason;
                // A folding change is ignored when the scheme's sub-screen flag differs from
                // DisplayUtils.isFolded(), for example a sub-screen engine while the device is
                // unfolded.
                if (reason == ChangeReason.FOLDING_STATE &&
                    (previousScheme.isSubScreen() != DisplayUtils.isFolded())
                ) {
                    WallpaperUtils.logInfo(
                        "WonderLandWallpaperReloadedService",
                        "no need to update policy for "
                                + previousScheme
                                + " ("
                                + engine.transitionPolicy
                                + ")"
                    );
                    return;
                }
                val layerManager = engine.layerConfig;
                if (layerManager != null) {
                    val layer = layerManager.getLayer(0);
                    if (layer != null) {
                        val surfaceView = engine.kotEsSurfaceView;
                        if (surfaceView != null) {
                            surfaceView.queueEvent(WallpaperTask(engine, layer, event, 1));
                        }
                    }
                }
                // The policy is stored even when the layer config, layer 0 or the surface view is
                // null and nothing was queued, so a repeat of that policy is then skipped by the
                // equality check.
                engine.transitionPolicy = next;
                return;
            }

            else -> {
                engine.animateFrameOffset(value as Float)
            }
        }
    }
}
