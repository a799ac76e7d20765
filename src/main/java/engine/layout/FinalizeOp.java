/*
 * Change op with no arguments that makes the slot table writer skip to the end of its current
 * group; one shared stateless instance serves every use.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class FinalizeOp extends ChangeOp {
    public static final FinalizeOp INSTANCE = new FinalizeOp(0, 0, 3);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        writer.skipToGroupEnd();
    }

    public FinalizeOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
