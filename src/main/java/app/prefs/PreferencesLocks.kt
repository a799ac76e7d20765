package app.prefs

/** Guards the creation of the stores in [ByteConstants.cache]. */
object PreferencesLocks {
    @JvmField
    val lock = Any()
}
