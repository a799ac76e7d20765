/*
 * Change op with one int argument that advances the slot table writer by that many positions;
 * OpRecorder.seek records it with the distance between the old and new group positions.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class OpSeekNode extends ChangeOp {
    public static final OpSeekNode INSTANCE = new OpSeekNode(1, 0, 2);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        int count = opCursor.getInt(0);
        writer.advanceBy(count);
    }

    public OpSeekNode(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
