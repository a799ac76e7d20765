/*
 * Adapts a dialog button click into a single-argument callback. The callback receives either a
 * fixed message string (mode 0) or the EditText (mode 1), depending on which public constructor
 * built the listener.
 */
package app.dialogs

import android.content.DialogInterface
import android.widget.EditText

class DialogClickListener private constructor(
    val mode: Int,
    val callback: (Any?) -> Unit,
    val extra: Any?
) : DialogInterface.OnClickListener {

    constructor(callback: (Any?) -> Unit, value: EditText) : this(1, callback, value)

    constructor(message: String, callback: (Any?) -> Unit) : this(0, callback, message)

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (mode) {
            0 -> {
                val name = extra as String
                callback(name)
            }
            else -> {
                val field = extra as EditText
                callback(field)
            }
        }
    }
}
