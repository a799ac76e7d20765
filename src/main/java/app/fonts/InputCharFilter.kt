package app.fonts

import android.text.InputFilter
import android.text.Spanned

/**
 * Keeps the text layer on one line: line breaks and other control characters are dropped from
 * typed or pasted text.
 */
class InputCharFilter : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        var changed = false
        val kept = StringBuilder(end - start)
        for (i in start until end) {
            val ch = source[i]
            if (Character.isISOControl(ch)) {
                changed = true
            } else {
                kept.append(ch)
            }
        }
        // Null keeps the source as typed.
        return if (changed) kept else null
    }
}
