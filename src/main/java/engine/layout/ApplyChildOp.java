/*
 * Change op with no int arguments and one object argument; when run, it reads that object from the
 * cursor and passes it to the slot table writer's update method, leaving the applier untouched.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class ApplyChildOp extends ChangeOp {
    public static final ApplyChildOp INSTANCE = new ApplyChildOp(0, 1, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        Object obj = opCursor.getObject(0);
        writer.update(obj);
    }

    public ApplyChildOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
