package app.ui

import android.view.View
import android.widget.EditText

/**
 * Password-visibility end icon of an input field (merged library helper): the icon is activated
 * while the password shows as plain text.
 */
class PasswordToggle(val editText: EditText?, val iconView: View) {
    fun refresh() {
        iconView.isActivated = editText != null && editText.transformationMethod == null
    }
}
