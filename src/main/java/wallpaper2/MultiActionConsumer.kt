/*
 * Packs several unrelated callbacks into one Consumer and picks the behaviour by kind. The
 * captured first and second values are cast to the types that kind expects. The value given to
 * accept is the per-call input: a scene facade, a request code, a dialog content view, a backup
 * key-value entry, a Boolean or a position option. The kinds cover showing or hiding a scene for
 * the ambient state, applying favourite changes, forwarding request codes, setting up a picker
 * dialog, restoring backup entries, reporting a folding change and sizing a sphere transition.
 */
package wallpaper2

import android.content.Context
import android.os.Build
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import app.callbacks.UnaryAdapter
import app.model.LayerState
import app.model.action.SettingsResultConsumer
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.transition.facade.ChangeReason
import app.transition.facade.PolicyChangeEvent
import app.transition.facade.TransitionSceneFacade
import app.ui.listeners2.ClickHandler
import app.util2.ApplyFlag
import app.util2.BackupConstants
import app.util2.DisplayUtils
import app.util2.FoldType
import app.util2.RestoreServiceTask
import app.util2.StorageUtils
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import helper.TransitionPolicies
import bnr.KeyValuePair
import android.app.Dialog
import favorites.FavoriteWallpaperManager
import metadata.constant.AnimationState
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import java.util.function.Consumer
import com.samsung.android.wonderland.wallpaper.R

class MultiActionConsumer(
    val kind: Int,
    val first: Any?,
    val second: Any?
) : Consumer<Any?> {

    /**
     * This constructor always builds kind 7 and does not use its third argument; kind 7, like any
     * kind not listed below, reaches the sphere-sizing branch.
     */
    constructor(sceneFacade: TransitionSceneFacade, layer: LayerState, ignored: Int) : this(7, sceneFacade, layer)

    override fun accept(value: Any?) {
        when (kind) {
            0 -> {
                val event = first as PolicyChangeEvent
                val engine = second as WonderLandEngine
                val sceneFacade = value as TransitionSceneFacade
                var policy = event.policy;
                val isAmbient: Boolean;
                // A null ambient mode, the engine's value before any ambient update has set it, is
                // treated as ambient.
                val engineAmbient: Boolean? = engine.ambientMode;
                if (engineAmbient == null) {
                    isAmbient = true;
                } else {
                    isAmbient = engineAmbient;
                };
                // When ambient, a bidirectional policy calls setProgress(1.0f, ...) instead of
                // hideScene, while other policies hide the scene; outside ambient mode both kinds
                // of policy show it.
                if (policy is BidirectionalTransition) {
                    if (isAmbient) {
                        sceneFacade.setProgress(1.0f, 0.0f, true, null);
                        return;
                    }
                    sceneFacade.showScene();
                    return;
                }
                if (isAmbient) {
                    sceneFacade.hideScene();
                    return;
                }
                sceneFacade.showScene();
                return;
            }

            1 -> {
                (first as FavoriteWallpaperManager).applyChanges(
                    second as Context
                )
            }

            // Kinds 2 and 3 behave the same: the request code reaches the consumer only when the
            // UnaryAdapter returns false, so the adapter can claim a code and stop it.
            2, 3 -> {
                val condition = first as UnaryAdapter
                val consumer = second as SettingsResultConsumer
                val requestCode = value as Int;
                if (!(condition.invoke(requestCode) as Boolean)) {
                    consumer.accept(requestCode);
                }
            }

            4 -> {
                val dialog = first as Dialog
                val animation = second as AnimationState
                val contentView = value as LinearLayout
                val context = dialog.getContext()
                // Only in power-save AOD is the volume layout shown; the action button and title
                // row below take the opposite visibility.
                val isPowerSaveAod = WallpaperUtils.isPowerSaveAodMode(context)
                val volumeLayout = contentView.findViewById<LinearLayout>(R.id.picker_volume_layout)
                volumeLayout.setVisibility(if (isPowerSaveAod) View.VISIBLE else LinearLayout.GONE)
                val actionButton = contentView.findViewById<Button>(R.id.picker_action_button)
                // In power-save AOD the button and title row are hidden.
                actionButton.setVisibility(if (isPowerSaveAod) View.GONE else View.VISIBLE)
                val toolbarTitle = contentView.findViewById<LinearLayout>(R.id.picker_toolbar_title)
                toolbarTitle.setVisibility(if (isPowerSaveAod) View.GONE else View.VISIBLE)
                val toolbarMain = toolbarTitle.findViewById<TextView>(R.id.picker_toolbar_main)
                toolbarMain.setText(
                    // Below API 33 the storage permission also covers videos, from 33 on only photos.
                    if (Build.VERSION.SDK_INT < 33) toolbarMain.getContext().getString(R.string.picker_title_video)
                    else toolbarMain.getContext().getString(R.string.picker_title_image)
                )
                // The action button id is looked up again as nullable, so the ClickHandler of kind
                // 5, holding the animation and the dialog, is attached only when that view exists.
                val subButton = contentView.findViewById<Button?>(R.id.picker_action_button)
                if (subButton != null) {
                    subButton.setOnClickListener(
                        ClickHandler(
                            5,
                            animation,
                            dialog
                        )
                    )
                }
            }

            5 -> {
                // Each call restores one backup entry, and both the key and the value must be
                // Strings for the casts to pass.
                val tasks = first as ArrayList<RestoreServiceTask>;
                val context = second as Context;
                val entry = value as KeyValuePair;
                val value = entry.value as String;
                val key = entry.key as String;
                // A key equal to an AnimationType featureKey toggles that feature: exactly "1"
                // enables it and any other value disables it. Processing then goes on, so the same
                // key is also checked against the substrings below.
                val animationType = AnimationType.values().firstOrNull({
                    it.featureKey == key
                });
                if (animationType != null) {
                    FeatureManager(context, 7).setFeatureEnabled(
                        animationType,
                        value == "1"
                    );
                }
                if (key.contains("wallpaper_apply_type", false)) {
                    // The scheme file name is the text before the first colon. For example,
                    // "abc:wallpaper_apply_type" looks up "abc"; a key with no colon is used
                    // whole.
                    val schemeKey =
                        key.split(":").get(0);
                    val scheme = WallpaperScheme.findSchemeByFileName(schemeKey);
                    if (scheme == null) {
                        return;
                    }
                    // The first task whose reloaded and sub-screen flags both match the scheme is
                    // the one that receives the flag.
                    val task = tasks.firstOrNull({
                        it.isReloaded == scheme.isReloaded() && it.isSubFile == scheme.isSubScreen()
                    })
                    // A value that does not parse as an Int drops the entry.
                    val flag = value.toIntOrNull();
                    if (flag == null) {
                        return;
                    }
                    // Below SDK 35 a LOCK_ONLY flag marks the task skipRestore, but the flag is
                    // still stored on the task further down.
                    if (Build.VERSION.SDK_INT < 35 &&
                        flag == ApplyFlag.LOCK_ONLY.value
                    ) {
                        WallpaperUtils.logInfo(
                            "BnRRestore",
                            "LOCK_ONLY flag is supported over V OS, skip restore"
                        );
                        if (task != null) {
                            task.skipRestore = true;
                        }
                    }
                    if (task == null) {
                        return;
                    }
                    task.flag = flag;
                    return;
                }
                if (key.contains("device_foldable_type", false)) {
                    // Every task gets the same fold type, because the lookup depends only on the
                    // entry's value.
                    tasks.forEach({ t ->
                        // the last matching type wins, BAR when none matches
                        var foldType = FoldType.BAR
                        for (candidate in FoldType.values()) {
                            if (candidate.typeName == value) {
                                foldType = candidate
                            }
                        }
                        t.fromState = foldType;
                    })
                    return;
                }
                // Keys that match none of the three substrings end here, after any feature toggle
                // above.
                if (!key.contains(
                        "recent_applied_project",
                        false
                    )
                ) {
                    return;
                }
                val substringBeforeStr =
                    key.substringBefore(":");
                val scheme = WallpaperScheme.findSchemeByFileName(
                    substringBeforeStr
                )
                // Unknown schemes and empty stems are not recorded.
                if (scheme != null && value.length > 0) {
                    BackupConstants.pendingRecentProjectStems.put(scheme, value)
                    WallpaperUtils.logInfo(
                        "BnRActiveWallpaper",
                        "setPendingRecentProjectStemFromBnR: scheme=" +
                                scheme +
                                " stem=" +
                                value
                    );
                }
            }

            6 -> {
                // The input must pass the Boolean cast, but its value, like the context, does not
                // affect the update.
                val reporter = first as TransitionPolicies
                val context = second as Context
                value as Boolean
                reporter.update(
                    ChangeReason.FOLDING_STATE
                )
            }

            else -> {
                val sceneFacade = first as TransitionSceneFacade
                val layer = second as LayerState
                val positionOption = value as Int
                // Position options below 2 leave the sphere untouched.
                if (positionOption >= 2) {
                    val sphere = sceneFacade.scene as SphereUnwrapTransition;
                    val ctx = sceneFacade.context;
                    val height = sceneFacade.renderSize.height;
                    val size = layer.floatValues.get(10);
                    val clamped = if (size > 1.0f) 1.0f else size;
                    // Example: if pxToDp gives 784 for the render height, the base is 196/784 =
                    // 0.25, and a layer value of 0.8 gives a sphere size of 0.2. The layer value
                    // and the result are each capped at 1.0.
                    val baseSize = 196.0f / DisplayUtils.pxToDp(ctx, height.toFloat());
                    var sphereSize = baseSize * clamped;
                    sphere.setSphereSize(if (sphereSize > 1.0f) 1.0f else sphereSize);
                }
            }
        }
    }
}
