package monitor

import android.content.Context
import android.database.ContentObserver
import java.util.function.Consumer

/**
 * Shared watcher of the display state (content observer on settings plus a DisplayUtils listener)
 * with the callbacks that want to hear about changes: the state behind helper.TransitionPolicies.
 * One instance is shared; whoever stops watching clears [instance], and the next
 * TransitionPolicies.of builds a fresh one.
 */
class DisplayStateMonitor {
    /** A content observer together with the context it was registered with. */
    class SettingsMonitor(val context: Context, val observer: ContentObserver)

    /** The listeners of the shared transition-policy holder (helper.TransitionPolicies). */
    val callbacks = ArrayList<Consumer<Any?>>()
    var settingsMonitor: SettingsMonitor? = null
    var displayListener: Any? = null

    companion object {
        @JvmStatic
        var instance: DisplayStateMonitor? = null
    }
}
