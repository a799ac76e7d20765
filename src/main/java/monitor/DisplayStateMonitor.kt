package monitor

import android.content.Context
import android.database.ContentObserver

/**
 * Shared watcher of the display state (content observer on settings plus a DisplayUtils listener)
 * with the callbacks that want to hear about changes. One instance is shared; whoever stops
 * watching clears [instance].
 */
class DisplayStateMonitor {
    /** A content observer together with the context it was registered with. */
    class SettingsMonitor(val context: Context, val observer: ContentObserver)

    val callbacks = ArrayList<Runnable>()
    var settingsMonitor: SettingsMonitor? = null
    var displayListener: Any? = null

    companion object {
        @JvmStatic
        var instance: DisplayStateMonitor? = null
    }
}
