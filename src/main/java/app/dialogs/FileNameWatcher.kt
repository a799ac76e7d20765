package app.dialogs

import android.text.Editable
import android.text.TextWatcher
import android.widget.Button
import android.widget.EditText
import app.project.AssetCache

class FileNameWatcher(
    val editText: EditText,
    val positiveButton: Button?,
    val defaultName: String?,
    val isSave: Boolean
) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(editable: Editable?) {
        val text = editable.toString()
        if (text.contains(" ")) {
            // Strip leading and trailing whitespace and control characters
            var left = 0
            var right = text.length - 1
            var leftDecided = false
            // The left end is scanned first, then the right. Every character with code 0x20 or
            // lower counts as whitespace, not just the space. Example: "  ab " gives left 2, right
            // 3, "ab". Text that is all whitespace ends with left = length and yields "".
            while (left <= right) {
                val pos = if (!leftDecided) left else right
                val char = text[pos]
                val isWhitespace = char.code <= 0x20
                if (!leftDecided) {
                    if (!isWhitespace) {
                        leftDecided = true
                    } else {
                        left++
                    }
                } else {
                    if (isWhitespace) {
                        right--
                    } else {
                        break
                    }
                }
            }
            val filtered = text.subSequence(left, right + 1).toString()
            // When trimming changed the text, setText runs this watcher again with the trimmed
            // text and the return skips the button update for this pass. A space inside the name
            // survives the trim and leaves the text as it is.
            if (filtered != text) {
                editText.setText(filtered)
                return
            }
        }

        // Without a button, only the trimming applies.
        val button = positiveButton ?: return

        // The label reads OK only for non-empty text equal to defaultName when isSave is false.
        // Otherwise it reads Save.
        val positiveLabel = if (defaultName == text && !isSave && text.isNotEmpty())
            R.string.dialog_ok
        else
            R.string.dialog_save
        button.setText(positiveLabel)

        // A name needs at least three characters and must not start with an excluded prefix
        val value = editable.toString()
        val enabled = if (value.isEmpty() || value.length < 3) {
            false
        } else {
            val excluded = AssetCache.excludedPrefixes
            // Only the first two excluded prefixes are checked, so the array needs at least two
            // entries.
            !(value.startsWith(excluded[0]) || value.startsWith(excluded[1]))
        }
        button.isEnabled = enabled
    }
}
