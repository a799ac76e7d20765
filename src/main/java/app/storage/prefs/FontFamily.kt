/*
 * Holds variation settings keyed by axis name and rejects duplicate axes.
 */
package app.storage.prefs

import androidx.compose.ui.text.font.FontVariation

class FontFamily(vararg fonts: FontVariation.Setting) {
    val fonts: ArrayList<FontVariation.Setting>

    init {
        // groupBy keeps axis names in first-appearance order, so the stored list matches argument
        // order. Any axis given twice makes require throw IllegalArgumentException.
        val fontsByName = fonts.groupBy { it.axisName }
        val uniqueFonts = ArrayList<FontVariation.Setting>()

        for ((fullName, photos) in fontsByName) {
            require(photos.size == 1) {
                "'$fullName' must be unique. Actual [ [${photos.joinToString()}]"
            }
            uniqueFonts.addAll(photos)
        }

        this.fonts = ArrayList(uniqueFonts)
    }

    override fun equals(other: Any?): Boolean {
        return this === other || other is FontFamily && fonts == other.fonts
    }

    override fun hashCode(): Int {
        return fonts.hashCode()
    }
}
