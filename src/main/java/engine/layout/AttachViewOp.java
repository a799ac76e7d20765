/*
 * Change op with one object argument: running it casts that object to a_2 and appends it to the
 * dispatcher's sideEffects list, without touching the applier or the slot table writer.
 */
package engine.layout;

import X6.a_2;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class AttachViewOp extends ChangeOp {
    public static final AttachViewOp INSTANCE = new AttachViewOp(0, 1, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        a_2 view = (a_2) opCursor.getObject(0);
        dispatcher.sideEffects.add(view);
    }

    public AttachViewOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
