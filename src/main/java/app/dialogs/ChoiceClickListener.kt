package app.dialogs

import android.content.DialogInterface

/**
 * Confirm button of a message dialog: runs [onConfirm]. [kind] tells the callers apart (2 the
 * message and reset-confirm dialog).
 */
class ChoiceClickListener(@JvmField val kind: Int, private val onConfirm: () -> Unit) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        onConfirm()
    }
}
