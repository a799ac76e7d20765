/*
 * Change op with one object argument, which it reads and casts to ScopeUpdateRecord; it makes no
 * calls on the applier or the slot table writer.
 */
package engine.layout;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.ScopeUpdateRecord;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class ReleaseOp extends ChangeOp {
    public static final ReleaseOp INSTANCE = new ReleaseOp(0, 1, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        ScopeUpdateRecord record = (ScopeUpdateRecord) opCursor.getObject(0);
        dispatcher.getClass();
    }

    public ReleaseOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
