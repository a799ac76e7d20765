package app.dialogs

import android.content.DialogInterface

/** A cancelled chooser dialog is simply closed; the images chosen so far stay. */
class DismissCancelListener : DialogInterface.OnCancelListener {
    override fun onCancel(dialog: DialogInterface?) {
        dialog?.dismiss()
    }
}
