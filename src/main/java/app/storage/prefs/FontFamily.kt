package app.storage.prefs

/**
 * Setting names must be unique, and a repeat throws IllegalArgumentException listing the
 * duplicates. Order follows the first appearance of each name.
 */
class FontFamily(vararg fonts: FontSetting) {
    val fonts: ArrayList<FontSetting>

    init {
        val fontsByName = fonts.groupBy { it.name }
        val uniqueFonts = ArrayList<FontSetting>()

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
