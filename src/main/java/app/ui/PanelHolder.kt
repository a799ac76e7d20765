package app.ui

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Drop-down end icon of an input field (merged library helper): toggles the field's suggestion
 * list; the icon is activated while the list is open.
 */
class PanelHolder(val textView: AutoCompleteTextView, val iconView: View) {
    var focused: Boolean = false
    var pending: Boolean = false

    fun toggle() {
        if (textView.isPopupShowing) textView.dismissDropDown() else textView.showDropDown()
        setActive(textView.isPopupShowing)
    }

    fun setActive(active: Boolean) {
        iconView.isActivated = active
    }

    fun refresh() {
        iconView.isSelected = focused
    }
}
