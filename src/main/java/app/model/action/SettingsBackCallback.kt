/*
 * Back-press handling for three screens, chosen by type: 0 for the reloaded setting activity, 1
 * for the layer-based setting activity and any other value for a picker. The callback is created
 * enabled, so it consumes every back press while it is registered. Each branch either steps back
 * within the screen, asks for confirmation through a rationale dialog that ends edit mode, or
 * finishes the activity.
 */
package app.model.action

import android.widget.GridView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import app.layer2.ParallaxState
import app.model.thumbnail.BasePickerActivity
import app.model.thumbnail.ChoiceMode
import app.model.thumbnail.ItemAdapter
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity

public class SettingsBackCallback(public val activity: AppCompatActivity, public val type: Int) : OnBackPressedCallback(true) {
    public override fun handleOnBackPressed() {
        when (type) {
            0 -> {
                val settingActivity = activity as ReloadedWallpaperSettingActivity
                val uiState = settingActivity.uiState
                // Outside edit mode, back simply finishes. In edit mode, an unmodified state with
                // no page dialog showing and a picked image returns to preview; every other
                // edit-mode case asks first.
                if (uiState.isEditMode) {
                    if (!uiState.isModified) {
                        val viewModel = settingActivity.viewModel
                        // An apply in progress shows the progress page dialog; the picked image is
                        // the view model's bitmapA.
                        if (settingActivity.settingDialogs.pageDialog?.isShowing != true) {
                            if (viewModel.bitmapA != null) {
                                settingActivity.showPreviewMode()
                                return
                            }
                        }
                    }
                    settingActivity.settingDialogs.showRationaleDialog(settingActivity::finishEditMode)
                } else {
                    settingActivity.finish()
                }
            }
            1 -> {
                val settingActivity = activity as WallpaperSettingActivity
                // A selected layer (any index other than -1) takes priority: listeners receive
                // ActionType.NONE and nothing else happens on this press.
                if (settingActivity.layerManager.selectedLayerIndex != -1) {
                    settingActivity.layerManager.notifyListeners(ActionType.NONE)
                } else if (!settingActivity.layerManager.isIdle) {
                    if (!settingActivity.layerManager.dirty) {
                        val layerManager = settingActivity.layerManager
                        val layers = layerManager.layers
                        val savedLayers = layerManager.savedLayers
                        // Edit mode is left silently only when every saved value matches the
                        // current one: the counts, the depth effect flag, the parallax flag and
                        // preset, each parallax factor and each layer by equals. For example, 2
                        // saved layers against 3 current ones fail the size check and fall through
                        // to the dialog.
                        if (layerManager.savedLayerCount == layerManager.layerCount && layerManager.savedUseBackgroundDepthEffect == layerManager.useBackgroundDepthEffect && layerManager.savedParallaxEnabled == layerManager.parallaxEffectEnabled && layerManager.savedParallaxPresetIndex == layerManager.parallaxPresetIndex && savedLayers.size == layers.size) {
                            // nothing changed since the last save, so leave edit mode without asking
                            val orderUnchanged = layerManager.savedFactors.withIndex().all { (index, value) ->
                                layerManager.parallaxFactors[index] == value
                            }
                            if (orderUnchanged && savedLayers.withIndex().all { (index, layer) -> layer == layers[index] }) {
                                settingActivity.exitEditMode()
                                return
                            }
                        }
                    }
                    // Outside these cases (no layers and no background panel) the back press is
                    // consumed with no visible effect.
                    if (settingActivity.layerManager.layers.isNotEmpty() || settingActivity.layerManager.isStateActive(ParallaxState.BG_TYPE) || settingActivity.layerManager.isStateActive(ParallaxState.BG_COLOR)) {
                        settingActivity.dialogs.showRationaleDialog(settingActivity::finishEditMode)
                    }
                } else {
                    settingActivity.finish()
                }
            }
            else -> {
                // A picker whose grid adapter is not an ItemAdapter ignores back. With choice mode
                // DISABLED, the first press switches it to ENABLED and the next press finishes the
                // activity.
                val pickerActivity = activity as BasePickerActivity
                val adapter = (pickerActivity.getViews().gridView as GridView).adapter
                val itemAdapter = adapter as? ItemAdapter
                if (itemAdapter != null) {
                    if (itemAdapter.choiceMode == ChoiceMode.DISABLED) {
                        itemAdapter.setChoiceMode(ChoiceMode.ENABLED)
                    } else {
                        pickerActivity.finish()
                    }
                }
            }
        }
    }
}
