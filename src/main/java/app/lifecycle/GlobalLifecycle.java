/*
 * Lifecycle that is permanently resumed. It reports RESUMED as its state, and each added observer,
 * which must be a DefaultLifecycleObserver, receives onCreate, onStart and onResume in that order
 * right away, with the shared owner. Observers are never stored, so removal does nothing and no
 * later events such as onDestroy are ever delivered.
 */
package app.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;

public final class GlobalLifecycle extends Lifecycle {

    public static final GlobalLifecycle INSTANCE = new GlobalLifecycle();

    public static final LifecycleOwnerImpl OWNER = new LifecycleOwnerImpl();

    // Drives every added observer straight to the resumed state.
    @Override
    public final void addObserver(LifecycleObserver observer) {
        // Plain or annotation-based observers are rejected with IllegalArgumentException.
        if (!(observer instanceof DefaultLifecycleObserver)) {
            String message = observer + " must implement androidx.lifecycle.DefaultLifecycleObserver.";
            throw new IllegalArgumentException(message.toString());
        }
        DefaultLifecycleObserver defaultObserver = (DefaultLifecycleObserver) observer;
        LifecycleOwnerImpl owner = GlobalLifecycle.OWNER;
        defaultObserver.onCreate(owner);
        defaultObserver.onStart(owner);
        defaultObserver.onResume(owner);
    }

    @Override
    public final Lifecycle.State getCurrentState() {
        return Lifecycle.State.RESUMED;
    }

    @Override
    public final void removeObserver(LifecycleObserver observer) {
    }

    @Override
    public final String toString() {
        return "coil.request.GlobalLifecycle";
    }
}
