package app.dialogs

import android.content.DialogInterface

/**
 * Dialog button that only closes its dialog. [kind] tells the callers' buttons apart (0 the
 * options dialog's OK, 5 the picker's delete prompt, 6 the layer list's remove prompt); each
 * dismisses.
 */
class DismissListener(@JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        dialog?.dismiss()
    }
}
