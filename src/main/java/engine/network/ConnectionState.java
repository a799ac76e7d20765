/*
 * Immutable pair of a TypefaceManager info value and a NetworkState.
 */
package engine.network;

import metadata.constant.TypefaceManager;

public final class ConnectionState {
    public final TypefaceManager info;
    public final NetworkState state;

    public ConnectionState(TypefaceManager info, NetworkState state) {
        this.info = info;
        this.state = state;
    }
}
