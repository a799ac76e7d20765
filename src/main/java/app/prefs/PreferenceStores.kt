package app.prefs

import android.content.SharedPreferences

/** Preference stores of this process by name, so each name is opened once. */
object PreferenceStores {
    @JvmField
    val cache: MutableMap<String, SharedPreferences> = HashMap()
}
