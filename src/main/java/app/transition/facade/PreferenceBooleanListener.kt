package app.transition.facade

import android.content.SharedPreferences
import java.util.function.Consumer

/**
 * Middleman listener for SharedPreferences changes.
 * Filters events by a specific preference key and handles default values.
 * Forwards the boolean result to a provided Consumer.
 */
class PreferenceBooleanListener(
    val feature: AnimationType,
    val callback: Consumer<in Boolean>
) : SharedPreferences.OnSharedPreferenceChangeListener {

    override fun onSharedPreferenceChanged(prefs: SharedPreferences?, key: String?) {
        if (key == feature.prefKey) {
            // A null prefs, or a key with no stored value, reports false.
            val isEnabled = if (prefs != null && prefs.getBoolean(key, false)) true else false
            callback.accept(isEnabled)
        }
    }
}
