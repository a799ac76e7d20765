/*
 * Observer bound to a lifecycle and a continuation; on destroy it cancels the continuation with a
 * null argument, and the other lifecycle callbacks keep the interface's empty defaults.
 */
package app.lifecycle;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import app.dispatch.Continuation;

public final class LifecycleObserverAdapter implements DefaultLifecycleObserver {

    public final Lifecycle lifecycle;
    public final Continuation continuation;

    public LifecycleObserverAdapter(Lifecycle lifecycle, Continuation continuation) {
        this.lifecycle = lifecycle;
        this.continuation = continuation;
    }

    @Override
    public final void onDestroy(LifecycleOwner owner) {
        this.continuation.cancel(null);
    }
}
