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
        // Every mode calls callback.invoke(), so mode has no effect on behaviour.
        switch (mode) {
            case 0:
                callback.invoke();
                break;

            default:
                callback.invoke();
                break;
        }
    }
}
