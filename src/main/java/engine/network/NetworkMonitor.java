/*
 * Contract for a component that reports connectivity and can be shut down.
 */
package engine.network;

public interface NetworkMonitor {
    boolean isConnected();
    void shutdown();
}
