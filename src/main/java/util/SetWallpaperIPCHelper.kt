package util

import android.content.Context
import android.content.SharedPreferences
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme

/**
 * Client side of the handshake between a wallpaper service and the editor: flags written into a
 * scheme's preferences and listeners on them (the editor side is app.util2.IpcServerListener).
 */
object SetWallpaperIPCHelper {
    @JvmStatic
    fun putFlag(context: Context, scheme: WallpaperScheme, key: String, value: Boolean) {
        PreferencesHelper.putBooleanInScheme(context, scheme, key, value)
    }

    @JvmStatic
    fun registerListener(
        context: Context,
        scheme: WallpaperScheme,
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
    ) {
        PreferencesHelper.registerListener(context, scheme, listener)
    }

    @JvmStatic
    fun unregisterListener(
        context: Context,
        scheme: WallpaperScheme,
        listener: SharedPreferences.OnSharedPreferenceChangeListener,
    ) {
        PreferencesHelper.unregisterListener(context, scheme, listener)
    }
}
