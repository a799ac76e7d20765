/*
 * Handles clicks on several controls of the setting activity, with the key chosen at construction
 * picking the branch. Keys 1 and 2 each build an AlertDialog from inflated layouts and keep it in
 * a field of settingDialogs. That field is also the guard against opening a second copy while one
 * is showing. Key 4 decides where the wallpaper is applied: directly on a cover display, through a
 * target dialog on newer platform versions, or to home and lock otherwise. Unknown keys switch
 * between lock and AOD states depending on uiState.
 */
package app.model.action

import android.app.AlertDialog
import android.content.res.Resources
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import app.dialogs.ScrollTask
import app.dialogs.DismissCancelListener
import app.dialogs.DismissListener
import app.util2.ApplyFlag
import app.util2.DisplayUtils
import app.util2.Logger
import app.util2.OptionsComponent
import app.util2.PropertyClickListener
import app.util2.WallpaperServiceUtils
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.R

/**
 * Click handlers of [ReloadedWallpaperSettingActivity]; [key] selects the handled control.
 */
class SettingsClickListener(val activity: ReloadedWallpaperSettingActivity, val key: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (key) {
            0 -> {
                // When permissionRequest or its mDialog is null the click does nothing.
                activity.settingDialogs.permissionRequest?.mDialog?.show()
            }
            1 -> {
                val dialogs = activity.settingDialogs
                val viewModel = dialogs.viewModel
                // The != true test treats a null dialog as not showing, so the first click builds
                // the picker and clicks while it is visible are ignored.
                if (dialogs.unusedDialog?.isShowing != true) {
                    val dialogView = LayoutInflater.from(dialogs.createThemedContext()).inflate(R.layout.transition_scene_picker, null as ViewGroup?)
                    val itemsLayout = dialogView.findViewById<LinearLayout>(R.id.transition_scene_picker_items)
                    val itemViews = ArrayList<View>()
                    // Items are added in enum order with DUMMY skipped. The highlight below uses
                    // child index sceneId - 1, so a sceneId is taken as a 1-based position among
                    // the added items.
                    for (prop in SceneProperty.values()) {
                        if (prop === SceneProperty.DUMMY) continue
                        // The item is inflated without a parent; its root layout params are only
                        // resolved when addView places it in itemsLayout.
                        var itemRoot = LayoutInflater.from(dialogs.createThemedContext()).inflate(R.layout.transition_scene_item, null)
                        val icon = itemRoot.findViewById<ImageView>(R.id.transition_scene_item_icon)
                        icon.setImageDrawable(itemRoot.resources.getDrawable(prop.symbolRes as Int, null as Resources.Theme?))
                        val name = itemRoot.findViewById<TextView>(R.id.transition_scene_item_name)
                        name.text = itemRoot.resources.getString(prop.stringNameRes as Int)
                        // Every listener shares the one itemViews list, which the loop keeps
                        // filling, so all items are in it by the time any click can happen.
                        itemRoot.setOnClickListener(PropertyClickListener(itemViews, itemRoot, dialogs, prop, 2))
                        itemsLayout.addView(itemRoot)
                        itemViews.add(itemRoot)
                    }
                    // A null view model or sceneId 0 leaves every item unhighlighted and posts no
                    // scroll. Example: sceneId 3 highlights child index 2.
                    if (viewModel != null && viewModel.sceneId > 0) {
                        itemsLayout.getChildAt(viewModel.sceneId - 1).setBackgroundResource(R.drawable.transition_scene_item_selected)
                    }
                    // The cast requires the items layout to sit directly inside a
                    // HorizontalScrollView; any other parent throws ClassCastException.
                    val scroll = itemsLayout.parent as HorizontalScrollView
                    if (viewModel != null && viewModel.sceneId > 0) {
                        val captScroll = scroll
                        val captItems = itemsLayout
                        // The scroll is posted so that it runs after the items have been laid out
                        // and have real widths.
                        scroll.post(ScrollTask(captScroll, captItems, viewModel.sceneId, 0))
                    }
                    val themedContext = dialogs.createThemedContext()
                    // show() returns the dialog, which is stored so the isShowing check above can
                    // see it on later clicks.
                    dialogs.unusedDialog = AlertDialog.Builder(themedContext)
                        .setTitle(R.string.transition_scene_picker_title)
                        .setView(dialogView)
                        .setPositiveButton(R.string.reloaded_dialog_ok, DismissListener(0))
                        .show()
                }
            }
            2 -> {
                val dialogs = activity.settingDialogs
                val viewModel = dialogs.viewModel
                // Same guard as the picker, but keyed on storageDialog.
                if (dialogs.storageDialog?.isShowing != true) {
                    val container = LayoutInflater.from(dialogs.createThemedContext()).inflate(R.layout.transition_scene_options, null as ViewGroup?)
                    val wrapper = container.findViewById<LinearLayout>(R.id.transition_scene_options_container)
                    // With no view model or an unmatched id, prop is null and the dialog opens
                    // with an empty options container.
                    val prop = SceneProperty.fromId(viewModel?.sceneId)
                    if (prop != null) {
                        val inflater = LayoutInflater.from(dialogs.createThemedContext())
                        // Inflated with wrapper supplying layout params but not attached. The root
                        // is added to wrapper only after its properties are bound, and only when a
                        // view model exists.
                        val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, prop.layoutRes, wrapper, false)
                        if (binding != null) {
                            val propRoot = binding.root
                            if (viewModel != null) {
                                val options = OptionsComponent(propRoot, viewModel)
                                // The OptionsComponent is kept on settingDialogs so it outlives
                                // this click; opening the options again replaces it.
                                dialogs.subscription = options
                                when (prop) {
                                    SceneProperty.CRT -> options.bindCRTProperties()
                                    SceneProperty.PIXELATE -> options.bindPixelateProperties()
                                    // DUMMY shares the ripple binding, although the picker never
                                    // lists DUMMY.
                                    SceneProperty.DUMMY, SceneProperty.RIPPLE -> options.bindRippleProperties()
                                    SceneProperty.SPHERE -> options.bindSphereProperties()
                                    SceneProperty.WARP -> options.bindWarpProperties()
                                    SceneProperty.EDGE -> options.bindEdgeProperties()
                                    SceneProperty.BLUR -> options.bindBlurProperties()
                                    SceneProperty.HEXAGON -> options.bindHexagonProperties()
                                    SceneProperty.SLICE -> options.bindSliceProperties()
                                    SceneProperty.FLIP -> options.bindFlipProperties()
                                    SceneProperty.SLIDE -> options.bindSlideProperties()
                                    SceneProperty.FLUID -> options.bindFluidProperties()
                                }
                                wrapper.addView(propRoot)
                            }
                        }
                    }
                    val themedContext = dialogs.createThemedContext()
                    // Back or an outside touch goes to DismissCancelListener, while the OK button
                    // uses DismissListener(0).
                    dialogs.storageDialog =
                        AlertDialog.Builder(themedContext)
                            .setTitle(R.string.transition_scene_options_title)
                            .setView(container)
                            .setOnCancelListener(DismissCancelListener())
                            .setPositiveButton(R.string.reloaded_dialog_ok, DismissListener(0))
                            .show()
                }
            }
            3 -> {
                activity.saveWallpaper()
            }
            4 -> {
                // On a cover display no dialog is shown. The display's current schemes are read,
                // and if any covers the lock screen the home-and-lock wallpaper is cleared before
                // applying to home only.
                if (DisplayUtils.isCoverDisplay()) {
                    val flags = WallpaperServiceUtils.getSchemesForDisplay(
                        activity.applicationContext, true, false
                    )
                    Logger.logInfo("ReloadedWallpaperSettingActivity", "setWallpaperServiceForCoverDisplay, clear current=$flags")
                    if (flags.contains(ApplyFlag.LOCK_ONLY) || flags.contains(ApplyFlag.HOME_AND_LOCK)) {
                        WallpaperServiceUtils.clearWallpaper(
                            activity.applicationContext, true, ApplyFlag.HOME_AND_LOCK
                        )
                    }
                    activity.applyWallpaper(ApplyFlag.HOME_ONLY)
                } else {
                    // On VANILLA_ICE_CREAM and later the user picks a target in ApplyTargetDialog.
                    // The dialog receives SettingsTask kind 3, which applies lock only, as its
                    // cancel action and kind 4, home and lock, as its ok action.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                        val cancelAction = SettingsTask(activity, 3)
                        val okAction = SettingsTask(activity, 4)
                        val reporter = ApplyTargetDialog(activity, cancelAction, null, okAction)
                        // A new dialog object is built on every click, so this check only concerns
                        // that fresh instance.
                        if (!reporter.dialog.isShowing) {
                            reporter.dialog.show()
                        }
                    } else {
                        // Older platform versions skip the choice and apply to home and lock.
                        activity.applyWallpaperWithResetCheck(ApplyFlag.HOME_AND_LOCK)
                    }
                }
            }
            5 -> {
                activity.showEditMode()
            }
            else -> {
                // The branch reads the current isLockScreen flag to decide which state to show.
                if (activity.uiState.isLockScreen) {
                    activity.showLockToAodState()
                } else {
                    activity.showAodToLockState()
                }
            }
        }
    }
}
