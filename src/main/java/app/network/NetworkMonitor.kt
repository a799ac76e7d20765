package app.network

/**
 * Connectivity state of one task owner (SystemEventReceiver kind 3 keeps [connected] current);
 * [adapter] leads to the owner's task queue. It is the engine's NetworkMonitor: [isConnected]
 * reports the state, [shutdown] leaves it disconnected.
 */
class NetworkMonitor(var connected: Boolean, val adapter: Adapter) : engine.network.NetworkMonitor {
    /** Holds the object the connectivity changes are reported to. */
    class Adapter(val target: Any)

    override fun isConnected(): Boolean = connected

    override fun shutdown() {
        connected = false
    }
}
