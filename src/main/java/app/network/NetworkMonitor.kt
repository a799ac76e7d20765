package app.network

/**
 * Connectivity state of one task owner (SystemEventReceiver kind 3 keeps [connected] current);
 * [adapter] leads to the owner's task queue.
 */
class NetworkMonitor(var connected: Boolean, val adapter: Adapter) {
    /** Holds the object the connectivity changes are reported to. */
    class Adapter(val target: Any)
}
