package app.fonts

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher

/**
 * Text watcher of the font dialog's text field (kind 0): the OK button is enabled only while the
 * field holds some text, as the dialog only accepts non-empty text.
 */
class ByteLimitFilter(@JvmField val kind: Int, @JvmField val target: Any) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        when (kind) {
            0 -> {
                val dialog = target as FontDialog
                dialog.dialog?.getButton(DialogInterface.BUTTON_POSITIVE)?.isEnabled = !s.isNullOrEmpty()
            }
        }
    }
}
