/*
 * Sends clicks from several screens to the right action: suggestion app bar buttons, a colour
 * direction dial, a naming dialog, a layer list, storage dialogs and a pager indicator. The
 * integer type given at construction chooses the branch. Each branch casts its two parameters to
 * the types it needs, then forwards the click, changes a selection, or starts an intent and closes
 * a dialog. Nothing is kept between clicks.
 */
package app.ui.listeners2

import android.app.AlertDialog
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SeslIndicator
import app.colorpicker.DirectionButton
import app.dialogs.DialogHelper
import app.layers.LayerListAdapter
import app.layers.LayerViewHolder
import android.app.Dialog
import app.picker.PickerResult
import app.util2.StorageUtils
import com.google.android.material.appbar.model.AppBarModel
import com.google.android.material.appbar.model.ButtonModel
import com.google.android.material.appbar.model.view.SuggestAppBarView
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout
import java.util.function.Consumer
import metadata.constant.AnimationState
import com.samsung.android.wonderland.wallpaper.R

/**
 * One click listener for several screens. listenerType picks the branch and fixes the types that
 * param1 and param2 must have, because every branch casts them without checks and a mismatch
 * throws ClassCastException.
 */
class ClickHandler(
    private val listenerType: Int,
    private val param1: Any?,
    private val param2: Any?
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (listenerType) {

            // A suggestion app bar's button hands the click to its listener with the bar's model.
            0 -> (param1 as ButtonModel).clickListener?.onClick(view, (param2 as SuggestAppBarView).model)

            // The listener comes straight from param1 rather than from a button model, and it is
            // not null-checked.
            1 -> (param1 as AppBarModel.OnClickListener).onClick(view, (param2 as SuggestAppBarView).model)

            2 -> {
                val settingsScreen = param1 as AbsColorSettingLayout
                val dirButton = param2 as DirectionButton
                val manager = settingsScreen.colorManager
                val control = manager.dialView
                // With no dial view, the current angle counts as 0. Tapping a button whose angle
                // is 0 then sets 180.
                val compareAngle = control?.getAngle() ?: 0.0f
                // For example, with the dial at 90 and a button at 90, the new angle is (90 + 180)
                // % 360 = 270, and tapping 270 again gives 450 % 360 = 90. The match uses exact
                // float equality.
                val buttonAngle = dirButton.angle

                // Tapping the direction that is already set flips it by half a turn
                manager.setAngle(
                    if (compareAngle == buttonAngle)
                        (buttonAngle + 180f) % 360f
                    else
                        buttonAngle
                )
            }

            3 -> {
                val input = param1 as EditText
                val helper = param2 as DialogHelper

                // An empty name field is filled with its hint, unless the hint is the generic
                // name-hint string. A suggested name is accepted with one tap, but the placeholder
                // is never copied in.
                if (input.text.isEmpty() &&
                    input.hint != helper.settings.context.resources.getString(R.string.dialog_name_hint)
                ) {
                    input.setText(input.hint)
                }
            }

            4 -> {
                val holder = param1 as LayerViewHolder
                val adapter = param2 as LayerListAdapter

                // A negative adapterPosition means the holder is not bound to a row, so that click
                // is dropped. Tapping the layer that is already selected passes -1 to clear the
                // focus.
                val position = holder.adapterPosition
                if (position >= 0) {
                    val newIndex = if (adapter.host.selectedLayerIndex == position) -1 else position
                    adapter.focusLayer(newIndex)
                }
            }

            5 -> {
                val dialog = param1 as AnimationState
                val device = param2 as Dialog

                // The activity stored as the state's target starts the storage intent. A negative
                // request code means no result is delivered back, and the dialog is dismissed
                // afterwards.
                val target = dialog.target as ReloadedWallpaperSettingActivity
                target.startActivityForResult(StorageUtils.createIntent(), -1)
                device.dismiss()
            }

            6 -> {
                // The consumer and the result may both be null. A null consumer makes the click do
                // nothing.
                val consumer = param1 as Consumer<PickerResult?>?
                val result = param2 as PickerResult?
                consumer?.accept(result)
            }

            7 -> {
                val context = param1 as ContextThemeWrapper
                val alertDialog = param2 as AlertDialog

                // Starts the same storage intent as type 5, but from a themed context, with no
                // options bundle and no result expected.
                context.startActivity(StorageUtils.createIntent(), null)
                alertDialog.dismiss()
            }

            else -> {
                // param1 is the app bar of a pager; the clicked dot's position selects its page.
                val indicator = param2 as SeslIndicator
                indicator.setSelectedPosition(indicator.indexOfChild(view))
            }
        }
    }
}
