package app.storage.prefs

/**
 * Serves as a joinToString transform. Any element that is not a FontSetting, null included, throws
 * ClassCastException.
 */
class FontVariationTransform : (Any?) -> CharSequence {
    override fun invoke(setting: Any?): CharSequence {
        return (setting as FontSetting).toString()
    }
}
