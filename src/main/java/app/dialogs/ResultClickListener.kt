package app.dialogs

import android.content.DialogInterface

/**
 * Dialog button that runs [callback]. [kind] tells the callers' buttons apart (0 the overwrite
 * prompt's Cancel, 1 the rationale dialog's Exit).
 */
class ResultClickListener(private val callback: () -> Unit, @JvmField val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        callback()
    }
}
