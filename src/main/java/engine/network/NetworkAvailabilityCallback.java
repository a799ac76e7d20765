/*
 * Connectivity callback that passes each network that becomes available or is lost to
 * MediaHolder.updateNetworkState for its owner, with true when the network becomes available and
 * false when it is lost.
 */
package engine.network;

import android.net.ConnectivityManager;
import android.net.Network;

import app.input.MediaHolder;

public final class NetworkAvailabilityCallback extends ConnectivityManager.NetworkCallback {
    public final MediaHolder owner;

    public NetworkAvailabilityCallback(MediaHolder owner) {
        this.owner = owner;
    }

    @Override
    public final void onAvailable(Network network) {
        MediaHolder.updateNetworkState(this.owner, network, true);
    }

    @Override
    public final void onLost(Network network) {
        MediaHolder.updateNetworkState(this.owner, network, false);
    }
}
