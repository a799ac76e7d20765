/*
 * Focus-change listener whose type selects the reaction. Type 0 recomputes and applies a search
 * panel's state. Type 1 records focus on a PanelHolder and deactivates it on blur. Type 2 forces
 * the soft keyboard up for the font dialog's text field. Any other type collapses an empty
 * SearchView.
 */
package app.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.widget.SearchView
import app.fonts.FontDialog
import app.util2.WallpaperUtils

class FocusHandler(@JvmField val type: Int, @JvmField val target: Any) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        when (type) {
            0 -> { val panel = target as SearchInputPanel; panel.applyState(panel.computeState()) }
            // refresh runs with the new focus value first. On losing focus the holder is then
            // deactivated and its pending flag cleared.
            1 -> { val holder = target as PanelHolder; holder.focused = hasFocus; holder.refresh(); if (!hasFocus) { holder.setActive(false); holder.pending = false } }
            2 -> { val fontDialog = target as FontDialog
                WallpaperUtils.logInfo("TextInputDialog", "focus: $hasFocus")
                if (hasFocus) {
                    // Only gaining focus acts. If the dialog has no window, the soft-input mode is
                    // skipped, but showSoftInput still runs.
                    fontDialog.dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
                    val inputMethodManager = fontDialog.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    inputMethodManager.showSoftInput(fontDialog.mEditText, 0)
                }
            }
            else -> (target as SearchView).run {
                // An iconified-by-default search view folds back to its icon when it loses focus
                // with no text.
                if (isIconfiedByDefault && !hasFocus && TextUtils.getTrimmedLength(query) == 0) {
                    // A query of only spaces counts as empty because its trimmed length is zero.
                    isIconified = true
                }
            }
        }
    }
}
