/*
 * Wraps one OpBuffer so that a whole recorded op list can travel as a single op argument, as in
 * OpWithContext; execute replays the buffer and then resets it.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

public final class OpHolder extends base.OpListBase {
    public final OpBuffer buffer = new OpBuffer();

    public final void execute(NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        this.buffer.execute(applier, writer, dispatcher);
    }
}
