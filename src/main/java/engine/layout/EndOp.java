/*
 * Change op with no arguments, constructed with mode 3, whose only effect is to call end on the
 * node applier; one shared stateless instance serves every use.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class EndOp extends ChangeOp {
    public static final EndOp INSTANCE = new EndOp(0, 0, 3);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        applier.end();
    }

    public EndOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
