/*
 * Wraps a callback as a dialog click listener that runs it on every click, whatever the dialog,
 * button or type given.
 */
package app.dialogs

import android.content.DialogInterface

class InvokeClickHandler(val callback: () -> Unit, val type: Int) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                callback()
            }
            else -> {
                callback()
            }
        }
    }
}
