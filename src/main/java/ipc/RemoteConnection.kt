package ipc

import android.content.Context
import android.content.ServiceConnection

/**
 * The editor's bound connections to the wallpaper services (primary: main screen, secondary: cover
 * screen); released when the editor closes.
 */
object RemoteConnection {
    @JvmStatic
    var primary: ServiceConnection? = null

    @JvmStatic
    var secondary: ServiceConnection? = null

    @JvmStatic
    fun release(connection: ServiceConnection, context: Context) {
        try {
            context.unbindService(connection)
        } catch (e: IllegalArgumentException) {
            // not bound (any more)
        }
    }
}
