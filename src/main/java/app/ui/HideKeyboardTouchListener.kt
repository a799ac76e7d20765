package app.ui

import android.view.MotionEvent
import android.view.View
import app.fonts.FontDialog

/**
 * Touch listener of the font dialog's spinner (kind 1 of TouchDispatcher, which stays out of the
 * build: its other kinds are merged library code): a touch hides the keyboard first. The event is
 * not consumed, so the spinner still opens.
 */
class HideKeyboardTouchListener(private val fontDialog: FontDialog) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            fontDialog.hideKeyboard()
        }
        return false
    }
}
