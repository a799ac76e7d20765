package app.fonts

/**
 * Told the font dialog's result when it closes: [accepted] is false when the dialog closed before
 * its text was confirmed, and the other values are then empty.
 */
interface TextStyleListener {
    fun onTextStyleChanged(
        accepted: Boolean,
        text: String?,
        bold: Boolean,
        italic: Boolean,
        underline: Boolean,
        strikethrough: Boolean,
        font: String?
    )
}
