/*
 * Pairs a weight with a font family whose variation settings tune it, and equality compares both
 * parts.
 */
package app.storage.prefs

class DeviceFont(
    val weight: FontWeight,
    val family: FontFamily
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is DeviceFont) {
            return false
        }
        return weight == other.weight && family == other.family
    }

    override fun hashCode(): Int {
        // 3526095 is the hash of the family name "sec" multiplied by 31
        var result = (3526095 + weight.weight) * 31

        // the normal style contributes 0
        result = (result + 0) * 31

        // The settings list's hash is added last, so fonts that differ only in the order of their
        // settings hash differently, which matches the order-sensitive list equality in
        // FontFamily.
        return family.fonts.hashCode() + result
    }

    override fun toString(): String {
        // The text is fixed apart from the weight, so it never shows the family's settings.
        return "Font(familyName=\"DeviceFontFamilyName(name=sec)\", weight=$weight, style=Normal)"
    }
}
