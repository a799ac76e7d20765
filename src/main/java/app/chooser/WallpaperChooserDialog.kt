package app.chooser

import android.app.AlertDialog
import android.content.Context
import app.dialogs.DialogClickHandler
import com.samsung.android.wonderland.wallpaper.R

/**
 * Asks where the layered wallpaper is to be set: lock screen, home screen, or both. An action may
 * be null (lock screen only from Android 15 on); its row is then left out. Choosing a row hides the
 * dialog and runs the row's action (DialogClickHandler kind 0).
 */
class WallpaperChooserDialog(
    val context: Context,
    lockAction: Runnable?,
    homeAction: Runnable?,
    homeAndLockAction: Runnable?,
) {
    /** The rows shown: label and action, in display order. */
    val actions = ArrayList<Pair<String, Runnable?>>()
    lateinit var dialog: AlertDialog

    init {
        if (lockAction != null) actions.add(Pair(context.getString(R.string.wallpaper_chooser_lock_screen), lockAction))
        if (homeAction != null) actions.add(Pair(context.getString(R.string.wallpaper_chooser_home_screen), homeAction))
        if (homeAndLockAction != null) {
            actions.add(Pair(context.getString(R.string.wallpaper_chooser_home_and_lock_screens), homeAndLockAction))
        }
        createDialog()
    }

    /** (Re)builds the dialog, e.g. after a day/night switch so it picks up the new theme. */
    fun createDialog() {
        dialog = AlertDialog.Builder(context)
            .setTitle(R.string.wallpaper_chooser_title)
            .setItems(actions.map { it.first }.toTypedArray(), DialogClickHandler(0, this))
            .create()
    }

    fun hideDialog() {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}
