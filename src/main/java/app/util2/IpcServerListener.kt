/*
 * Reacts to interprocess preference changes by key. "service_started" runs its task on every
 * change. "service_created" first unregisters this listener from the INTERPROCESS scheme and then
 * runs its task, so later changes no longer reach either task. Other keys, including null, are
 * ignored.
 */
package app.util2

import android.content.Context
import android.content.SharedPreferences
import app.model.action.SettingsTask

class IpcServerListener(
    onServerStarted: SettingsTask,
    context: Context,
    onServerCreated: SettingsTask
) : SharedPreferences.OnSharedPreferenceChangeListener {
    val context: Context
    val onServerCreated: SettingsTask
    val onServerStarted: SettingsTask

    init {
        this.onServerStarted = onServerStarted
        this.context = context
        this.onServerCreated = onServerCreated
    }

    override fun onSharedPreferenceChanged(sharedPreferences: SharedPreferences?, str: String?) {
        when (str) {
            "service_started" -> {
                Logger.info("SetWallpaperIPCHelper", "Server:Started")
                onServerStarted.run()
            }

            "service_created" -> {
                PreferencesHelper.unregisterListener(
                    this.context,
                    PreferenceScheme.INTERPROCESS,
                    this
                )
                Logger.info("SetWallpaperIPCHelper", "Server:Created")
                onServerCreated.run()
            }
        }
    }
}
