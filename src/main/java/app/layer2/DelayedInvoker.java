/*
 * Runnable that calls the supplier's invoke when run; both mode branches make the same call. Two
 * invokers are equal when both their mode and callback are equal, and their hashes agree with
 * that.
 */
package app.layer2;

import app.window.WindowManagerSupplier;

public final class DelayedInvoker implements Runnable {

    public final int mode;
    public final WindowManagerSupplier callback;

    public DelayedInvoker(WindowManagerSupplier callback, int mode) {
        this.mode = mode;
        this.callback = callback;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                callback.invoke();
                break;

            default:
                callback.invoke();
                break;
        }
    }

    /** Two invokers of the same callback and mode are equal, so a new one removes a registered one. */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DelayedInvoker)) {
            return false;
        }
        DelayedInvoker other = (DelayedInvoker) obj;
        // A null callback makes this throw NullPointerException.
        return mode == other.mode && callback.equals(other.callback);
    }

    @Override
    public int hashCode() {
        // Example: a callback hash of 10 with mode 1 gives 10 * 31 + 1 = 311.
        return callback.hashCode() * 31 + mode;
    }
}
