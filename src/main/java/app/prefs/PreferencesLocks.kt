package app.prefs

/** Guards the creation of the stores in [PreferenceStores.cache]. */
object PreferencesLocks {
    @JvmField
    val lock = Any()
}
