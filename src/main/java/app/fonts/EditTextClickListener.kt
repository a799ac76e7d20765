package app.fonts

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * A tap on the text field brings the keyboard back after it was hidden.
 */
class EditTextClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        val imm = v.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(v, 0)
    }
}
