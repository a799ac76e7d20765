/*
 * Gives access to SharedPreferences per PreferenceScheme. Every getter and putter resolves its
 * instance through getPreferences, which tries preferencesCache for an explicit scheme, then the
 * shared store cache keyed by prefsName, and otherwise creates a HarmonyPreferences under a lock.
 * Calls without a scheme use currentScheme. lockScheme sets it while taking schemeLock and writing
 * this process id as a marker, and unlockScheme clears the marker and releases the lock, so the
 * two must be paired on one thread. A null context returns the default or does nothing, and every
 * write commits synchronously.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import app.prefs.PreferenceStores
import app.prefs.HarmonyPreferences
import app.prefs.PreferencesLocks
import java.util.concurrent.locks.ReentrantLock

object PreferencesHelper {
    val schemeLock: ReentrantLock = ReentrantLock()

    /**
     * Used when no scheme is passed. It keeps the last locked scheme after unlockScheme, which
     * clears the marker in whatever scheme this holds at that time.
     */
    var currentScheme: PreferenceScheme = PreferenceScheme.DEFAULT

    /**
     * Per-scheme cache consulted before the shared preference instances.
     */
    val preferencesCache: MutableMap<PreferenceScheme, SharedPreferences> = HashMap()

    fun getEditor(
        context: Context,
        scheme: PreferenceScheme?
    ): SharedPreferences.Editor {
        return getPreferences(context, scheme).edit()
    }

    fun getPreferences(
        context: Context,
        schemeOverride: PreferenceScheme?
    ): SharedPreferences {
        // 1. Check if we already have a live instance for this scheme in the cache
        schemeOverride?.let { scheme ->
            preferencesCache[scheme]?.let { cachedPrefs ->
                return cachedPrefs
            }
        }

        // 2. Resolve the target scheme name
        val targetScheme = schemeOverride ?: currentScheme
        val schemeName = targetScheme.prefsName

        // 3. Check the shared instance cache
        val storeCache = PreferenceStores.cache
        // This fast-path read happens without a lock. The cast throws ClassCastException if any
        // other type is stored under that name.
        val instance = storeCache[schemeName]
        if (instance != null) {
            return instance as HarmonyPreferences
        }

        // 4. Synchronize and initialize if needed
        val prefs = synchronized(PreferencesLocks.lock) {
            var p = storeCache[schemeName]
            if (p == null) {
                p = HarmonyPreferences(context.getApplicationContext(), schemeName)
                storeCache[schemeName] = p
            }
            p as HarmonyPreferences
        }

        return prefs
    }

    fun lockScheme(context: Context, scheme: PreferenceScheme) {
        Logger.info("Preferences", "Lock scheme " + scheme)
        // The lock is taken before the marker write, so another thread blocks here until
        // unlockScheme. The lock is reentrant, so the same thread may lock again but then needs as
        // many unlocks.
        schemeLock.lock()
        // The marker is the process id as a decimal string, such as "12345", and unlockScheme
        // resets it to an empty string.
        putStringInScheme(
            context,
            scheme,
            "locked_by_other_process",
            Process.myPid().toString()
        )
        currentScheme = scheme
    }

    fun getBooleanInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String?,
        defaultValue: Boolean
    ): Boolean {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, scheme).getBoolean(key, defaultValue)
    }

    fun getBoolean(
        context: Context?,
        key: String,
        defaultValue: Boolean
    ): Boolean {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, null).getBoolean(key, defaultValue)
    }

    fun getFloat(
        context: Context?,
        key: String,
        defaultValue: Float
    ): Float {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, null).getFloat(key, defaultValue)
    }

    fun getIntInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String,
        defaultValue: Int
    ): Int {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, scheme).getInt(key, defaultValue)
    }

    fun getInt(
        context: Context?,
        key: String,
        defaultValue: Int
    ): Int {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, null).getInt(key, defaultValue)
    }

    fun getStringInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String
    ): String? {
        // Unlike getString, this has no caller default: a null context or a missing key both give
        // an empty string rather than null.
        val ctx = context ?: return ""
        return getPreferences(ctx, scheme).getString(key, "")
    }

    fun getString(
        context: Context?,
        key: String,
        defaultValue: String?
    ): String? {
        val ctx = context ?: return defaultValue
        return getPreferences(ctx, null).getString(key, defaultValue)
    }

    fun registerListener(
        context: Context,
        scheme: PreferenceScheme,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        getPreferences(context, scheme).registerOnSharedPreferenceChangeListener(listener)
    }

    fun unlockScheme(context: Context) {
        Logger.info("Preferences", "Unlock scheme " + currentScheme)
        // finally releases the lock even if the marker write throws. Calling this without holding
        // schemeLock makes unlock throw IllegalMonitorStateException.
        try {
            putStringInScheme(context, currentScheme, "locked_by_other_process", "")
        } finally {
            schemeLock.unlock()
        }
    }

    fun unregisterListener(
        context: Context,
        scheme: PreferenceScheme,
        listener: SharedPreferences.OnSharedPreferenceChangeListener
    ) {
        getPreferences(context, scheme).unregisterOnSharedPreferenceChangeListener(listener)
    }

    fun putBooleanInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String?,
        value: Boolean
    ) {
        val ctx = context ?: return
        // commit() writes on the calling thread and returns a success flag, which this and every
        // other put method ignore.
        getEditor(ctx, scheme).putBoolean(key, value).commit()
    }

    fun putBoolean(
        context: Context?,
        key: String,
        value: Boolean
    ) {
        val ctx = context ?: return
        getEditor(ctx, null).putBoolean(key, value).commit()
    }

    fun putFloat(
        context: Context?,
        key: String,
        value: Float
    ) {
        val ctx = context ?: return
        getEditor(ctx, null).putFloat(key, value).commit()
    }

    fun putIntInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String?,
        value: Int
    ) {
        val ctx = context ?: return
        getEditor(ctx, scheme).putInt(key, value).commit()
    }

    fun putInt(
        context: Context?,
        key: String,
        value: Int
    ) {
        val ctx = context ?: return
        getEditor(ctx, null).putInt(key, value).commit()
    }

    fun putStringInScheme(
        context: Context?,
        scheme: PreferenceScheme,
        key: String?,
        value: String
    ) {
        val ctx = context ?: return
        getEditor(ctx, scheme).putString(key, value).commit()
    }

    fun putString(context: Context?, key: String, value: String) {
        val ctx = context ?: return
        getEditor(ctx, null).putString(key, value).commit()
    }
}
