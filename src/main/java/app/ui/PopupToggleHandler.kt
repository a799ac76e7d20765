package app.ui

import android.view.View
import android.widget.AutoCompleteTextView

/**
 * Drop-down toggle of an exposed menu field (merged library helper): a touch opens or closes the
 * field's list; [toggledRecently] and [lastToggleTime] debounce the toggle against the list's own
 * dismiss.
 */
class PopupToggleHandler(val textView: AutoCompleteTextView, val iconView: View) {
    var lastToggleTime: Long = 0L
    var toggledRecently: Boolean = false

    fun toggle() {
        if (toggledRecently) {
            toggledRecently = false
            return
        }
        if (textView.isPopupShowing) textView.dismissDropDown() else textView.showDropDown()
    }
}
