/*
 * Takes a snapshot of four always-on-display settings when constructed. If the device reports
 * support, it then registers one shared observer for the system "aod_mode" setting and for two
 * settings URIs of an external provider. Change callbacks are posted through a main-looper
 * Handler, so they run on the main thread. Any exception during registration is logged and
 * swallowed, so the monitor still exists and keeps its snapshot.
 */
package app.util2

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import app.scene.SettingsObserver
import app.tasks.DispatchTask
import app.util2.WallpaperUtils.logError

class AodSettingsMonitor(val context: Context, val listener: DispatchTask?) {

    /**
     * One observer instance serves all three URIs, so its callback must tell them apart by the URI
     * it receives.
     */
    val observer = SettingsObserver(this, Handler(Looper.getMainLooper()), 2)

    /**
     * Only this field is nullable; init sets it from StorageUtils before anything else runs.
     */
    var lastAodMode: Boolean? = null
    var lastAodState: Int = 0
    var lastAodContentType: Int = 0
    var lastShowLockscreenWallpaper: Boolean = false

    init {
        lastAodMode = StorageUtils.getAodMode(context)
        lastAodState = StorageUtils.getAodState(context)
        lastAodContentType = StorageUtils.getAodContentType(context)
        lastShowLockscreenWallpaper = StorageUtils.isShowLockscreenWallpaper(context)
        // The snapshot is taken whether or not AOD is supported; only registration depends on
        // support.
        if (StorageUtils.isAodSupported()) {
            // Registrations run in order, so an exception in an earlier one skips the later ones.
            try {
                // notifyForDescendants is true, so changes under any child URI also reach the
                // observer.
                context.contentResolver.registerContentObserver(
                    Settings.System.getUriFor("aod_mode"), true, observer
                )
                context.contentResolver.registerContentObserver(
                    Uri.parse("content://com.samsung.android.app.aodservice.provider/settings/aod_content_type"),
                    true, observer
                )
                context.contentResolver.registerContentObserver(
                    Uri.parse("content://com.samsung.android.app.aodservice.provider/settings/aod_show_lockscreen_wallpaper"),
                    true, observer
                )
            } catch (e: Exception) {
                logError("AODUtils", "fail to get content provider error: ${e.message}")
            }
        }
    }
}
