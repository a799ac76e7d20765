/*
 * Holds one fixed boolean as observable state; getValue returns it boxed as a Boolean.
 */
package app.compose;

import engine.core.ObservableState;

public final class BooleanValue implements ObservableState {
    public final boolean value;

    public BooleanValue(boolean b) {
        this.value = b;
    }

    @Override
    public final Object getValue() {
        return value;
    }
}
