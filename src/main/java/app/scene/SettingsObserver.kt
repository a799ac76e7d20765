package app.scene

import android.database.ContentObserver
import android.os.Handler
import app.util2.AodSettingsMonitor
import app.util2.StorageUtils

/**
 * Content observer of the settings a monitor watches. Kind 2 serves AodSettingsMonitor: on a change
 * it reads the AOD values again and, when any differs from the monitor's last snapshot, stores the
 * new values and runs the monitor's listener.
 */
class SettingsObserver(val owner: Any, handler: Handler, val kind: Int) : ContentObserver(handler) {
    override fun onChange(selfChange: Boolean) {
        if (kind != 2) {
            return
        }
        val monitor = owner as AodSettingsMonitor
        val context = monitor.context
        val aodMode = StorageUtils.getAodMode(context)
        val aodState = StorageUtils.getAodState(context)
        val aodContentType = StorageUtils.getAodContentType(context)
        val showLockscreenWallpaper = StorageUtils.isShowLockscreenWallpaper(context)
        if (aodMode == monitor.lastAodMode && aodState == monitor.lastAodState &&
            aodContentType == monitor.lastAodContentType &&
            showLockscreenWallpaper == monitor.lastShowLockscreenWallpaper
        ) {
            return
        }
        monitor.lastAodMode = aodMode
        monitor.lastAodState = aodState
        monitor.lastAodContentType = aodContentType
        monitor.lastShowLockscreenWallpaper = showLockscreenWallpaper
        monitor.listener?.run()
    }
}
