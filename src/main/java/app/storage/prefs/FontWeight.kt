/*
 * A font weight from 1 to 1000 that orders, compares and hashes by its number alone, with shared
 * constants for common weights.
 */
package app.storage.prefs

class FontWeight(val weight: Int) : Comparable<FontWeight> {
    init {
        // Out-of-range values such as 0 or 1001 throw IllegalArgumentException at construction.
        require(weight in 1..1000) { "Font weight can be in range [1, 1000]. Current value: $weight" }
    }

    override fun compareTo(other: FontWeight): Int {
        return this.weight.compareTo(other.weight)
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is FontWeight) false else this.weight == other.weight
    }

    override fun hashCode(): Int {
        return this.weight
    }

    override fun toString(): String {
        return "FontWeight(weight=" + this.weight + ')'
    }

    companion object {
        @JvmField
        val W400: FontWeight = FontWeight(400)

        @JvmField
        val W500: FontWeight = FontWeight(500)

        @JvmField
        val W600: FontWeight = FontWeight(600)

        /**
         * NORMAL and MEDIUM are the same instances as W400 and W500, so identity and value
         * equality agree for them.
         */
        @JvmField
        val NORMAL: FontWeight = W400

        @JvmField
        val MEDIUM: FontWeight = W500

        @JvmField
        val BOLD: FontWeight = FontWeight(700)

        init {
            // all standard weights in ascending order
            listOf(
                FontWeight(100),
                FontWeight(200),
                FontWeight(300),
                NORMAL,
                MEDIUM,
                W600,
                BOLD,
                FontWeight(800),
                FontWeight(900)
            )
        }
    }
}
