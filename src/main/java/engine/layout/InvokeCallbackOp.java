/*
 * Change op with two object arguments: slot 0 holds a value and slot 1 an n_2 function, which is
 * called with the applier's current node first and the value second, so recorders must store them
 * in that order.
 */
package engine.layout;

import X6.n_2;

import effects.RememberDispatcher;

import engine.core.NodeApplier;
import engine.core.SlotTableWriter;

import metadata.flags.ChangeOp;

public final class InvokeCallbackOp extends ChangeOp {
    public static final InvokeCallbackOp INSTANCE = new InvokeCallbackOp(0, 2, 1);

    @Override
    public final void execute(OpCursor opCursor, NodeApplier applier, SlotTableWriter writer, RememberDispatcher dispatcher) {
        Object obj = opCursor.getObject(0);
        n_2 fn = (n_2) opCursor.getObject(1);
        
        Object target = applier.getCurrent();
        fn.invoke(target, obj);
    }

    public InvokeCallbackOp(int intCount, int objectCount, int mode) {
        super(intCount, objectCount, mode);
    }
}
