/*
 * Change op that replays a nested OpHolder, given as object 0, with the current writer and
 * dispatcher. If object 1 is an IntHolder with a positive value, the applier is first wrapped in a
 * JobWorker at that level; a null holder or a value of zero or less leaves the applier as it is.
 * Replaying resets the nested buffer.
 */
package engine.layout;

import effects.IntHolder;
import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

import wrapping.JobWorker;

public final class OpWithContext extends ChangeOp {
    public static final OpWithContext INSTANCE = new OpWithContext(0, 2, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        OpHolder holder = (OpHolder) opCursor.getObject(0);
        IntHolder contextImpl = (IntHolder) opCursor.getObject(1);
        
        int level = 0;
        if (contextImpl != null) {
            level = contextImpl.value;
        }
        
        NodeApplier finalApplier;
        if (level > 0) {
            finalApplier = new JobWorker(applier, level);
        } else {
            finalApplier = applier;
        }
        
        holder.execute(finalApplier, writer, dispatcher);
    }

    public OpWithContext(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
