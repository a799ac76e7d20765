// Stand-in for androidx.activity.OnBackPressedDispatcher (AndroidX Activity): keeps back-press
// callbacks in the order they were added; a back press goes to the last enabled one, else to the
// fallback (the activity's own default back handling).
package androidx.activity;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    private final Runnable fallbackOnBackPressed;
    private final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();

    public OnBackPressedDispatcher() {
        this(null);
    }

    public OnBackPressedDispatcher(Runnable fallbackOnBackPressed) {
        this.fallbackOnBackPressed = fallbackOnBackPressed;
    }

    /** Adds a callback that stays until it is removed. */
    public void addCallback(OnBackPressedCallback onBackPressedCallback) {
        addCancellableCallback(onBackPressedCallback);
    }

    private OnBackPressedCallback.Cancellable addCancellableCallback(OnBackPressedCallback callback) {
        callbacks.add(callback);
        OnBackPressedCallback.Cancellable cancellable = new OnBackPressedCallback.Cancellable() {
            @Override
            public void cancel() {
                callbacks.remove(callback);
                callback.removeCancellable(this);
            }
        };
        callback.addCancellable(cancellable);
        return cancellable;
    }

    /**
     * Adds a callback that is active while the owner is at least STARTED and is removed when the
     * owner is destroyed.
     */
    public void addCallback(LifecycleOwner owner, OnBackPressedCallback onBackPressedCallback) {
        Lifecycle lifecycle = owner.getLifecycle();
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LifecycleOnBackPressedCancellable observer =
                new LifecycleOnBackPressedCancellable(lifecycle, onBackPressedCallback);
        onBackPressedCallback.addCancellable(observer);
        lifecycle.addObserver(observer);
    }

    /**
     * Hands back presses delivered through the framework's back-invoked dispatcher (API 33+) to
     * this dispatcher.
     */
    public void setOnBackInvokedDispatcher(android.window.OnBackInvokedDispatcher invoker) {
        if (invokedDispatcher != null && invokedCallback != null) {
            invokedDispatcher.unregisterOnBackInvokedCallback(invokedCallback);
        }
        invokedDispatcher = invoker;
        invokedCallback = this::onBackPressed;
        // The callback is registered as soon as a dispatcher is set and stays registered whether
        // or not any callback is enabled, so presses with nothing enabled reach the fallback.
        // AndroidX keeps its callback registered with the framework only while
        // hasEnabledCallbacks() is true, which leaves those presses to the system's own back
        // handling.
        invoker.registerOnBackInvokedCallback(android.window.OnBackInvokedDispatcher.PRIORITY_DEFAULT, invokedCallback);
    }

    private android.window.OnBackInvokedDispatcher invokedDispatcher;
    private android.window.OnBackInvokedCallback invokedCallback;

    public boolean hasEnabledCallbacks() {
        for (OnBackPressedCallback c : callbacks) {
            if (c.isEnabled()) return true;
        }
        return false;
    }

    public void onBackPressed() {
        Iterator<OnBackPressedCallback> it = callbacks.descendingIterator();
        while (it.hasNext()) {
            OnBackPressedCallback callback = it.next();
            if (callback.isEnabled()) {
                callback.handleOnBackPressed();
                return;
            }
        }
        if (fallbackOnBackPressed != null) {
            fallbackOnBackPressed.run();
        }
    }

    private final class LifecycleOnBackPressedCancellable
            implements LifecycleEventObserver, OnBackPressedCallback.Cancellable {
        private final Lifecycle lifecycle;
        private final OnBackPressedCallback callback;
        private OnBackPressedCallback.Cancellable current;

        LifecycleOnBackPressedCancellable(Lifecycle lifecycle, OnBackPressedCallback callback) {
            this.lifecycle = lifecycle;
            this.callback = callback;
        }

        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START) {
                current = addCancellableCallback(callback);
            } else if (event == Lifecycle.Event.ON_STOP) {
                if (current != null) current.cancel();
                current = null;
            } else if (event == Lifecycle.Event.ON_DESTROY) {
                cancel();
            }
        }

        @Override
        public void cancel() {
            lifecycle.removeObserver(this);
            callback.removeCancellable(this);
            if (current != null) {
                current.cancel();
                current = null;
            }
        }
    }
}
