/*
 * Load callback that records the outcome in a shared cell. On failure the cell gets the shared
 * false default; on success the mutable state is set to true and the cell gets a new true value.
 */
package app.compose;

import app.init.StateCallback;
import app.state.StateCell;
import engine.core.MutableState;

public final class StateSetter extends StateCallback {

    public final MutableState state;
    public final StateCell holder;

    public StateSetter(MutableState st, StateCell h) {
        this.state = st;
        this.holder = h;
    }

    @Override
    public final void onFailed() {
        holder.value = TextRenderer.DEFAULT_STATE;
    }

    @Override
    public final void onLoaded() {
        state.setValue(true);
        holder.value = new BooleanValue(true);
    }
}
