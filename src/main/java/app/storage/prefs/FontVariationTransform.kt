package app.storage.prefs

import androidx.compose.ui.text.font.FontVariation

/**
 * Serves as a joinToString transform. Any element that is not a FontVariation.Setting, null included, throws
 * ClassCastException.
 */
class FontVariationTransform : (Any?) -> CharSequence {
    override fun invoke(setting: Any?): CharSequence {
        return (setting as FontVariation.Setting).toString()
    }
}
