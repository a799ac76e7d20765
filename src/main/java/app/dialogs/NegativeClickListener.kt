package app.dialogs

import android.content.DialogInterface

/**
 * Negative (Cancel) dialog button. Kind 7, the font dialog's Cancel, cancels the dialog so its
 * OnCancelListener runs; the other kinds only dismiss it.
 */
class NegativeClickListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            7 -> dialog?.cancel()
            else -> dialog?.dismiss()
        }
    }
}
