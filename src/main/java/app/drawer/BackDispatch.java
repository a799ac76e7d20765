/*
 * Thin static wrappers around the platform back-invocation API: they find a drawer layout's
 * dispatcher, wrap a runnable as a back callback, and register or unregister that callback.
 * Registration uses overlay priority, so this callback gets back events ahead of default-priority
 * callbacks.
 */
package app.drawer;

import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.drawerlayout.widget.DrawerLayout;

import java.util.Objects;

public abstract class BackDispatch {
    public static OnBackInvokedDispatcher findBackDispatcher(DrawerLayout root) {
        return root.findOnBackInvokedDispatcher();
    }

    public static OnBackInvokedCallback createBackCallback(Runnable callback) {
        // A null runnable is rejected here with a NullPointerException.
        Objects.requireNonNull(callback);
        return new BackInvokeCallback(0, callback);
    }

    /**
     * Both arguments are untyped and cast here, so anything other than a dispatcher and a back
     * callback throws ClassCastException.
     */
    public static void registerBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, (OnBackInvokedCallback) callback);
    }

    public static void unregisterBackCallback(Object dispatcher, Object callback) {
        ((OnBackInvokedDispatcher) dispatcher).unregisterOnBackInvokedCallback((OnBackInvokedCallback) callback);
    }
}
