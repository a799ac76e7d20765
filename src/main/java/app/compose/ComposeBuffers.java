/*
 * Creates one shared state cell when the class loads; its value is a fresh buffer if buffer
 * support is available, otherwise null.
 */
package app.compose;

import app.init.BufferSupport;
import app.state.StateCell;

public final class ComposeBuffers {
    public static final StateCell sharedBuffer;

    static {
        StateCell cell = new StateCell(20);
        cell.value = BufferSupport.isAvailable() ? cell.createBuffer() : null;
        sharedBuffer = cell;
    }
}
