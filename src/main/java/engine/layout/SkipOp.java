/*
 * Change op with one int argument that calls up on the node applier that many times, so a count of
 * zero or less does nothing; OpRecorder.flushPending records it with the number of up steps it has
 * counted.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class SkipOp extends ChangeOp {
    public static final SkipOp INSTANCE = new SkipOp(1, 0, 2);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        int count = opCursor.getInt(0);
        for (int i = 0; i < count; i++) {
            applier.up();
        }
    }

    public SkipOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
