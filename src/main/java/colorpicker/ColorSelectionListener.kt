package colorpicker

/**
 * Told the colour confirmed in a colour picker dialog.
 */
fun interface ColorSelectionListener {
    fun onSelected(value: Int)
}
