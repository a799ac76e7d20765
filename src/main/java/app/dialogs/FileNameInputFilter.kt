package app.dialogs

import android.content.Context
import android.text.InputFilter
import android.text.Spanned
import app.callbacks.UnaryAdapter
import com.samsung.android.wonderland.wallpaper.R

// Input filter that restricts invalid characters in file names
class FileNameInputFilter(
    val context: Context,
    val onInvalidCharacters: UnaryAdapter
) : InputFilter {

    companion object {
        val emojiRanges = listOf(
            IntRange(0x1F600, 0x1F64F),   // Emoticons
            IntRange(0x1F300, 0x1F5FF),   // Miscellaneous Symbols and Pictographs
            IntRange(0x1F680, 0x1F6FF),   // Transport and Map Symbols
            IntRange(0x2600, 0x26FF),     // Miscellaneous Symbols
            IntRange(0x2700, 0x27BF),     // Dingbats
            IntRange(0x2300, 0x23FF),     // Miscellaneous Technical
            IntRange(0x25A0, 0x25FF),     // Geometric Shapes
            IntRange(0x2B00, 0x2BFF),     // Miscellaneous Symbols and Arrows
            IntRange(0x1F900, 0x1F9FF),   // Supplemental Symbols and Pictographs
            IntRange(0x1FA00, 0x1FA6F),   // Chess Symbols
            IntRange(0x1FA70, 0x1FAFF),   // Symbols and Pictographs Extended-A
            IntRange(0x1F1E0, 0x1F1FF),   // Regional Indicator Symbols (flags)
            IntRange(0xFE00, 0xFE0F)      // Variation Selectors
        )

        val allowedRanges = listOf(
            IntRange(0x00A0, 0x024F),     // Latin-1 Supplement, Latin Extended-A/B
            IntRange(0x0370, 0x03FF),     // Greek and Coptic
            IntRange(0x0400, 0x04FF),     // Cyrillic
            IntRange(0x1100, 0x11FF),     // Hangul
            IntRange(0x3040, 0x309F),     // Hiragana
            IntRange(0x30A0, 0x30FF),     // Katakana
            IntRange(0x3130, 0x318F),     // Hangul Compatibility Jamo
            IntRange(0x4E00, 0x9FFF),     // CJK Unified Ideographs
            IntRange(0xAC00, 0xD7AF)      // Hangul Syllables
        )
    }

    /**
     * Each Char is one UTF-16 unit, so supplementary characters such as most emoji arrive as
     * surrogate halves. Those match no range here and fall to the final else branch.
     */
    private fun try_allowedRanges(ch: Char): Boolean {
        return allowedRanges.any { ch.code in it }
    }

    private fun try_emojiRanges(ch: Char): Boolean {
        return emojiRanges.any { ch.code in it }
    }

    override fun filter(
        source: CharSequence?,
        start: Int,
        end: Int,
        dest: Spanned?,
        dstart: Int,
        dend: Int
    ): CharSequence? {
        // Returning null tells the InputFilter to keep the typed text unchanged.
        if (source == null) return null

        val input = source.subSequence(start, end)
        val sb = StringBuilder()
        // Each rejected character goes into the set once, in first-seen order, so the message
        // lists no duplicates.
        val set = mutableSetOf<String>()
        var hasInvalid = false

        // The blacklist is checked before printable ASCII, so characters like ':' are dropped even
        // though they are printable. Example: "a:b:c" becomes "abc" and the message names ":"
        // once.
        for ((i, ch) in input.withIndex()) {
            when {
                // Emoji characters
                try_emojiRanges(ch) -> {
                    set.add(ch.toString())
                    hasInvalid = true
                }
                // Invalid file system characters or control codes below space (0x20)
                "/<>*\":?\\|\n;".contains(ch) || ch.code < 32 -> {
                    set.add(ch.toString())
                    hasInvalid = true
                }
                // Double-check emoji range
                try_emojiRanges(ch) -> {
                    set.add(ch.toString())
                    hasInvalid = true
                }
                // Printable ASCII (0x20-0x7E)
                ch.code >= 32 && ch.code < 127 -> {
                    sb.append(ch)
                }
                // Allowed script ranges (Latin-1, CJK, Hangul, etc.)
                try_allowedRanges(ch) -> {
                    sb.append(ch)
                }
                // Anything else is considered invalid
                else -> {
                    if (ch.isHighSurrogate() && i + 1 < input.length && input[i + 1].isLowSurrogate()) {
                        set.add(input.subSequence(i, i + 2).toString())
                    } else if (!(ch.isLowSurrogate() && i > 0 && input[i - 1].isHighSurrogate())) {
                        set.add(ch.toString())
                    }
                    hasInvalid = true
                }
            }
        }

        val invalidCharsStr = set.joinToString("")
        val allowedStr = sb.toString()

        if (hasInvalid) {
            val message = if (invalidCharsStr.isNotEmpty()) {
                context.getString(R.string.input_filter_invalid_characters, invalidCharsStr)
            } else {
                context.getString(R.string.input_filter_invalid_characters, "")
            }
            onInvalidCharacters.invoke(message)
        }

        // The stripped text is returned only when something was removed. Otherwise null keeps the
        // input as typed, and empty input also returns null.
        if (hasInvalid) {
            return allowedStr
        }

        return null
    }
}
