/*
 * One View.OnClickListener covers many click behaviours, selected by the kind fixed at
 * construction. target must have the type that kind expects, or the cast throws
 * ClassCastException, and any kind above 17 falls to the page-indicator branch. The branches clear
 * a search field, toggle password masking, and close activities, panels and dialogs. Others pick
 * the next layer action from panel and layer state, confirm deletion of selected picker items,
 * launch a font document picker, toggle a font style, run a debounced ClickAction and select an
 * indicator page. Most branches only forward to target; kinds 4, 7, 11, 15 and 16 carry the logic.
 */
package app.ui

import android.app.AlertDialog
import android.content.Intent
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.GridView
import androidx.appcompat.widget.AppCompatRadioButton
import androidx.appcompat.widget.SeslIndicator
import android.app.Dialog
import android.widget.EditText
import app.dialogs.DialogClickHandler
import app.dialogs.DismissListener
import app.layer2.ActionButtonsPanel
import app.layer2.BackgroundPanel
import app.layer2.CropImageSettingPanel
import app.layer2.MotionEffectPanel
import app.layer2.PanelType
import app.layer2.AnimatedPanel
import app.model.LayerState
import app.model.action.ActionType
import app.model.action.BaseOverlayActivity
import app.model.thumbnail.BasePickerActivity
import app.model.thumbnail.DismissClearListener
import app.model.thumbnail.ItemAdapter
import com.google.android.material.datepicker.MaterialDatePicker
import app.fonts.FontListAdapter
import app.fonts.FontDialog
import app.ui.listeners.AnimatorStateListener
import app.actions.ClickAction
import app.util2.WallpaperUtils
import com.google.android.material.chip.SeslExpandableContainer
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import com.samsung.android.wonderland.wallpaper.R

/** Click listener that dispatches to the handler chosen by [kind]. */
class ClickHandler(@JvmField val kind: Int, @JvmField val target: Any) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            // Clearing and refreshing happen only when the panel has an editText; when it is null
            // the click does nothing.
            0 -> { val panel = target as SearchInputPanel; panel.editText?.let { it.text?.clear(); panel.refresh() } }
            1 -> (target as PanelHolder).toggle()
            2 -> { val toggle = target as PasswordToggle; toggle.editText?.let { edit ->
                val pos = edit.selectionEnd
                // A password mask is removed; any other method, including none, is replaced by the
                // mask.
                if (edit.transformationMethod is PasswordTransformationMethod)
                    edit.transformationMethod = null
                else
                    edit.transformationMethod = PasswordTransformationMethod.getInstance()
                if (pos >= 0) edit.setSelection(pos)
                toggle.refresh()
            }}
            3 -> (target as BaseOverlayActivity).finish()
            4 -> { val activity = target as WallpaperSettingActivity
                // The save dialog opens only with at least one layer and a passing permission
                // check. Because && short-circuits, the permission is not checked when there are
                // no layers.
                if (activity.layerManager.layers.size > 0 && activity.checkRequiredPermission()) {
                    // The callback receives the dialog's input field and passes it on as an
                    // EditText for the save-or-overwrite message.
                    activity.dialogs.showInputDialog(
                        { field -> activity.sendSaveOrOverwriteMessage(field as EditText) },
                        null, null)
                }
            }
            5 -> { val container = target as SeslExpandableContainer
                // The shown view fades out over 100 ms and the listener switches the container.
                container.currentView.animate().setDuration(100L).alpha(0.0f)
                    .setListener(AnimatorStateListener(1, container))
            }
            6 -> { val panel = target as BackgroundPanel
                WallpaperUtils.logInfo("BackgroundTypePanel", "click close button, hide")
                panel.layerManager.notifyLayerAt(ActionType.LAYER_FOCUSED, -1, false)
                WallpaperUtils.logInfo("BackgroundTypePanel", "hide")
                panel.hide(panel.rootLayout)
            }
            7 -> { val buttonsPanel = target as ActionButtonsPanel
                val manager = buttonsPanel.layerManager
                // While the background-colour state is active, the click only saves the colour
                // background. The exception is when the last action was a background-type change
                // request.
                if (manager.isStateActive(PanelType.BG_COLOR) && buttonsPanel.lastAction != ActionType.REQUEST_CHANGE_BACKGROUND_TYPE) {
                    manager.notifyLayerAt(ActionType.REQUEST_SAVE_COLOR_BACKGROUND, -1, false)
                } else {
                    val current = manager.getLayer(manager.selectedLayerIndex)
                    // With no layer at the selected index, the click falls back to a plain
                    // MOTION_EFFECT request.
                    if (current != null) {
                        val types = arrayOf(PanelType.CROP_IMAGE_SETTINGS, PanelType.CROP_TEXT_IMAGE_SETTINGS,
                            PanelType.PARTICLE_SETTINGS)
                        val panels = manager.stateMap
                        if (!panels.isEmpty()) {
                            // While any of the three settings panels is open, the click closes it
                            // with requestAction(NONE) instead.
                            for (i in 0 until 3) {
                                val panel = panels[types[i]] as AnimatedPanel?
                                if (panel != null && panel.isActive()) {
                                    manager.requestAction(ActionType.NONE)
                                    return
                                }
                            }
                        }
                        // Layer types 1 and 2 map to PREVIEW_CLICKED with no layer. Type 5 opens
                        // video settings and type 6 opens text image settings, each with the layer
                        // passed. Any other type keeps MOTION_EFFECT with a null layer. For
                        // example, type 5 calls requestAction(OPEN_VIDEO_SETTINGS, current).
                        var action = ActionType.MOTION_EFFECT
                        var layer: LayerState? = null
                        when (current.type) {
                            1 -> action = ActionType.PREVIEW_CLICKED
                            2 -> action = ActionType.PREVIEW_CLICKED
                            5 -> { action = ActionType.OPEN_VIDEO_SETTINGS; layer = current }
                            6 -> { action = ActionType.OPEN_TEXT_IMAGE_SETTINGS; layer = manager.getLayer(manager.selectedLayerIndex) }
                        }
                        manager.requestAction(action, layer)
                    } else {
                        manager.requestAction(ActionType.MOTION_EFFECT)
                    }
                }
            }
            // The close request carries the panel's current effect.
            8 -> { val panel = target as CropImageSettingPanel; panel.layerManager.requestAction(ActionType.CLOSE_IMAGE_SETTINGS, panel.currentEffect) }
            9 -> (target as MotionEffectPanel).layerManager.requestAction(ActionType.NONE)
            // Forwards the click to the radio button, which runs its own click handling and
            // listeners.
            10 -> (target as AppCompatRadioButton).performClick()
            11 -> {
                val activity = target as BasePickerActivity
                val gridView = activity.requireBinding().gridView as GridView
                // The click returns silently if the grid has no ItemAdapter or nothing is
                // selected, so no dialog opens.
                val adapter = gridView.adapter as? ItemAdapter ?: return
                val ctx = adapter.context
                val selected = adapter.selected
                if (selected.isEmpty()) return
                val builder = AlertDialog.Builder(ctx)
                // One selected item uses the singular message; otherwise the plural string is
                // formatted with the count, e.g. 3 items gives picker_delete_many with 3. Both
                // append the undo notice after a blank line.
                builder.setMessage((if (selected.size == 1) ctx.getString(R.string.picker_delete_one) + "\n\n" + ctx.getString(R.string.picker_delete_undo_notice) else ctx.getString(R.string.picker_delete_many, selected.size) + "\n\n" + ctx.getString(R.string.picker_delete_undo_notice)))
                builder.setNeutralButton(R.string.picker_delete_cancel, DismissListener(5))
                // Confirming runs DialogClickHandler kind 3 on the adapter. Any dismissal,
                // including via either button, then runs DismissClearListener.
                builder.setPositiveButton(R.string.picker_delete_confirm, DialogClickHandler(3, adapter))
                builder.setOnDismissListener(DismissClearListener(adapter))
                adapter.dialog = builder.show()
            }
            12 -> (target as Dialog).dismiss()
            13 -> {
                // The date picker's header toggle switches between calendar and text input.
                (target as MaterialDatePicker).toggleInputMode()
            }
            14 -> {
                val activity = target as LayerSetupActivity
                // Set before startActivityForResult, so the flag is already true when the picker
                // launches.
                activity.pausedByPicker = true
                // Asks for an openable local file of any font MIME subtype, with read URI
                // permission. The result comes back under request code 1002.
                val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                    addCategory(Intent.CATEGORY_OPENABLE)
                    type = "font/*"
                    flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                }
                activity.startActivityForResult(intent, 1002)
            }
            15 -> {
                val dialog = target as FontDialog
                // The clicked style button's activated state flips before applyStyle runs, so
                // applyStyle sees the new state.
                view.isActivated = !view.isActivated
                dialog.applyStyle()
                val bold = dialog.mBoldView.isActivated
                val italic = dialog.mEditText.isActivated
                val fakeBold = dialog.mEditText.paint.isFakeBoldText
                val paint = dialog.mEditText.paint
                WallpaperUtils.logInfo("TextInputDialog", "update style bold:$bold italic:$italic fakebold:$fakeBold underline:${paint.isUnderlineText}strikethrough:${paint.isStrikeThruText}")
                // The font list is told its data changed so its items rebind after the style
                // update.
                val adapter = dialog.mFontSpinner.adapter as FontListAdapter
                adapter.notifyDataSetChanged()
            }
            16 -> {
                val action = target as ClickAction
                // A missing or non-Boolean tag counts as not busy.
                val busy = view.tag as? Boolean
                // Ignore repeated clicks until the tag is reset
                if (busy != true) {
                    view.tag = true
                    // The guard and the delayed runnable are in place before the action runs, so
                    // clicks arriving during it are dropped.
                    view.postDelayed({ view.tag = null }, 300L)
                    action.invoke(view)
                }
            }
            // Unlike kind 12's dismiss, hide() leaves the dialog undismissed, so its dismiss
            // listeners do not fire.
            17 -> (target as AlertDialog).hide()
            else -> {
                // The clicked dot's position selects the page.
                val indicator = target as SeslIndicator
                // indexOfChild returns -1 when the view is not a direct child, and that value is
                // passed on unchanged.
                indicator.setSelectedPosition(indicator.indexOfChild(view))
            }
        }
    }
}
