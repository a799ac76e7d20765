package app.ui

import android.view.View
import android.widget.EditText

/**
 * Clear-text end icon of an input field (merged library helper): the icon shows while the field
 * has focus and text; tapping it clears the text.
 */
class SearchInputPanel(val editText: EditText?, val iconView: View) {
    fun computeState(): Boolean = editText != null && editText.hasFocus() && !editText.text.isNullOrEmpty()

    fun applyState(visible: Boolean) {
        iconView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun refresh() = applyState(computeState())
}
