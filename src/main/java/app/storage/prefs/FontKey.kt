/*
 * Wraps a DeviceFont as a key that equals another key for an equal font, with the font's hash
 * times 31 as its hash.
 */
package app.storage.prefs

class FontKey(val font: DeviceFont) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (other !is FontKey) {
            false
        } else {
            font == other.font
        }
    }

    override fun hashCode(): Int {
        return font.hashCode() * 31
    }

    override fun toString(): String {
        return "Key(font=$font, loaderKey=null)"
    }
}
