/*
 * An immutable font entry that pairs a display name and source string with its loaded Typeface and
 * provider; toString() gives the name.
 */
package app.fonts

import android.graphics.Typeface

class FontItem(
    @JvmField val name: String,
    @JvmField val src: String,
    @JvmField val typeface: Typeface,
    @JvmField val provider: FontProvider
) {

    // Equality ignores the provider.
    override fun equals(other: Any?): Boolean {
        if (other !is FontItem) return false
        return name == other.name &&
                src == other.src &&
                typeface == other.typeface
    }

    /**
     * Uses the same three fields as equals() and leaves out the provider, so equal items always
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = name.hashCode()
        result = result * 31 + src.hashCode()
        result = result * 31 + typeface.hashCode()
        return result
    }

    override fun toString(): String = name
}
