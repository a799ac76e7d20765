/*
 * Keeps pending MethodInvoker calls in a list; enqueue adds one while holding the list's lock,
 * after logging its name and printing the current stack trace.
 */
package engine.action;

import app.util2.WallpaperUtils;

import java.util.ArrayList;

public final class ActionQueue {
    public final ArrayList queue = new ArrayList();

    public final void enqueue(MethodInvoker method) {
        synchronized (this.queue) {
            WallpaperUtils.logInfo("ReservedActionQueue", "add action : ".concat(method.name));
            new Exception().printStackTrace();
            this.queue.add(method);
        }
    }
}
