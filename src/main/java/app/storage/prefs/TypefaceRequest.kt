/*
 * Describes a typeface lookup by family, weight, style, synthesis and cache key. Equality and
 * hashing cover all five, so requests built from equal parts are interchangeable as hash keys.
 */
package app.storage.prefs

class TypefaceRequest(
    val fontFamily: TypefaceFamily?,
    val fontWeight: FontWeight,
    val fontStyle: Int,
    val fontSynthesis: Int,
    val resourceLoaderCacheKey: Any?
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is TypefaceRequest) {
            return false
        }
        if (this.fontFamily != other.fontFamily) {
            return false
        }
        // Family and weight are checked first, then style, synthesis and cache key. A null family
        // equals only another null family.
        return if (this.fontWeight != other.fontWeight) {
            false
        } else this.fontStyle == other.fontStyle && this.fontSynthesis == other.fontSynthesis &&
            this.resourceLoaderCacheKey == other.resourceLoaderCacheKey
    }

    override fun hashCode(): Int {
        // Each field is folded in order with the multiplier 31, and a null family or key counts as
        // 0. For example, a null family, weight 400, style 0, synthesis 0 and a null key give
        // ((400*31)*31)*31 = 11916400.
        var result = (this.fontFamily?.hashCode() ?: 0) * 31
        result = (result + this.fontWeight.weight) * 31
        result = (result + this.fontStyle) * 31
        result = (result + this.fontSynthesis) * 31
        return result + (this.resourceLoaderCacheKey?.hashCode() ?: 0)
    }

    override fun toString(): String {
        val builder = StringBuilder("TypefaceRequest(fontFamily=")
        builder.append(this.fontFamily)
        builder.append(", fontWeight=")
        builder.append(this.fontWeight)
        builder.append(", fontStyle=")
        val style: Int = this.fontStyle
        // Style 0 prints Normal and 1 prints Italic; any other number prints Invalid instead of
        // failing.
        builder.append(if (style == 0) "Normal" else (if (style == 1) "Italic" else "Invalid"))
        builder.append(", fontSynthesis=")
        val synthesis: Int = this.fontSynthesis
        // Synthesis 0, 1, 2 and 65535 have names; any other value prints Invalid.
        val synthesisName: String = if (synthesis == 0)
            "None"
        else
            (if (synthesis == 1)
                "Weight"
            else if (synthesis == 2)
                "Style"
            else if (synthesis == 65535) "All" else "Invalid")
        builder.append(synthesisName)
        builder.append(", resourceLoaderCacheKey=")
        builder.append(this.resourceLoaderCacheKey)
        builder.append(')')
        return builder.toString()
    }
}
