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
    /**
     * Each kind fixes the type target is cast to; a mismatched pair throws ClassCastException on
     * click.
     */
    override fun onClick(view: View) {
        when (kind) {
            0 -> { val p = target as SearchInputPanel; p.editText?.let { it.text?.clear(); p.refresh() } }
            1 -> (target as PanelHolder).toggle()
            2 -> { val t = target as PasswordToggle; t.editText?.let { edit ->
                val pos = edit.selectionEnd
                // Switches between hidden password text and plain text.
                if (edit.transformationMethod is PasswordTransformationMethod)
                    edit.transformationMethod = null
                else
                    edit.transformationMethod = PasswordTransformationMethod.getInstance()
                if (pos >= 0) edit.setSelection(pos)
                t.refresh()
            }}
            3 -> (target as BaseOverlayActivity).finish()
            4 -> { val a = target as WallpaperSettingActivity
                // With no layers or a failed permission check the click does nothing.
                if (a.layerManager.layers.size > 0 && a.checkRequiredPermission()) {
                    a.dialogs.showInputDialog(
                        { field -> a.sendSaveOrOverwriteMessage(field as EditText) },
                        null, null)
                }
            }
            5 -> { val container = target as SeslExpandableContainer
                // The shown view fades out over 100 ms and the listener switches the container.
                container.currentView.animate().setDuration(100L).alpha(0.0f)
                    .setListener(AnimatorStateListener(1, container))
            }
            6 -> { val b = target as BackgroundPanel
                WallpaperUtils.logInfo("BackgroundTypePanel", "click close button, hide")
                b.layerManager.notifyLayerAt(ActionType.LAYER_FOCUSED, -1, false)
                WallpaperUtils.logInfo("BackgroundTypePanel", "hide")
                b.hide(b.rootLayout)
            }
            7 -> { val u = target as ActionButtonsPanel
                val manager = u.layerManager
                // An open color panel saves the color, unless a background type change is pending.
                if (manager.isStateActive(PanelType.BG_COLOR) && u.lastAction != ActionType.REQUEST_CHANGE_BACKGROUND_TYPE) {
                    manager.notifyLayerAt(ActionType.REQUEST_SAVE_COLOR_BACKGROUND, -1, false)
                } else {
                    val current = manager.getLayer(manager.selectedLayerIndex)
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
                        // Types without a case fall back to MOTION_EFFECT; only types 5 and 6 pass
                        // a layer.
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
                        // With no selected layer the motion effect is requested directly.
                        manager.requestAction(ActionType.MOTION_EFFECT)
                    }
                }
            }
            8 -> { val u = target as CropImageSettingPanel; u.layerManager.requestAction(ActionType.CLOSE_IMAGE_SETTINGS, u.currentEffect) }
            9 -> (target as MotionEffectPanel).layerManager.requestAction(ActionType.NONE)
            10 -> (target as AppCompatRadioButton).performClick()
            11 -> {
                val b = target as BasePickerActivity
                val gv = b.requireBinding().gridView as GridView
                // Without an ItemAdapter or without a selection the click is ignored.
                val adapt = gv.adapter as? ItemAdapter ?: return
                val ctx = adapt.context
                val sel = adapt.selected
                if (sel.isEmpty()) return
                val ab = AlertDialog.Builder(ctx)
                // One item gets the singular message, more get the count-formatted one; both
                // append the same second line.
                ab.setMessage((if (sel.size == 1) ctx.getString(R.string.picker_delete_one) + "\n\n" + ctx.getString(R.string.picker_delete_undo_notice) else ctx.getString(R.string.picker_delete_many, sel.size) + "\n\n" + ctx.getString(R.string.picker_delete_undo_notice)))
                ab.setNeutralButton(R.string.picker_delete_cancel, DismissListener(5))
                ab.setPositiveButton(R.string.picker_delete_confirm, DialogClickHandler(3, adapt))
                ab.setOnDismissListener(DismissClearListener(adapt))
                // The shown dialog is kept on the adapter; DismissClearListener runs when it
                // closes.
                adapt.dialog = ab.show()
            }
            12 -> (target as Dialog).dismiss()
            13 -> {
                // The date picker's header toggle switches between calendar and text input.
                (target as MaterialDatePicker).toggleInputMode()
            }
            14 -> {
                val a = target as LayerSetupActivity
                // Set before the picker starts, so it is already true when this activity pauses.
                a.pausedByPicker = true
                val intent = Intent("android.intent.action.OPEN_DOCUMENT").apply {
                    addCategory("android.intent.category.OPENABLE")
                    type = "font/*"
                    flags = 1
                    putExtra("android.intent.extra.LOCAL_ONLY", true)
                }
                // The chosen font comes back through onActivityResult with request code 1002.
                a.startActivityForResult(intent, 1002)
            }
            15 -> {
                val g = target as FontDialog
                // The activated state is toggled first so applyStyle reads the new value.
                view.isActivated = !view.isActivated
                g.applyStyle()
                val bold = g.mBoldView.isActivated
                val italic = g.mEditText.isActivated
                val fakeBold = g.mEditText.paint.isFakeBoldText
                val p = g.mEditText.paint
                WallpaperUtils.logInfo("TextInputDialog", "update style bold:$bold italic:$italic fakebold:$fakeBold underline:${p.isUnderlineText}strikethrough:${p.isStrikeThruText}")
                val k = g.mFontSpinner.adapter as FontListAdapter
                k.notifyDataSetChanged()
            }
            16 -> {
                val t = target as ClickAction
                val busy = view.tag as? Boolean
                // Ignore repeated clicks until the tag is reset
                if (busy != true) {
                    view.tag = true
                    // The guard and the delayed runnable are in place before t runs, so clicks
                    // arriving during t are dropped.
                    view.postDelayed({ view.tag = null }, 300L)
                    t.invoke(view)
                }
            }
            17 -> (target as AlertDialog).hide()
            else -> {
                // The clicked dot's position selects the page.
                val indicator = target as SeslIndicator
                indicator.setSelectedPosition(indicator.indexOfChild(view))
            }
        }
    }
}
