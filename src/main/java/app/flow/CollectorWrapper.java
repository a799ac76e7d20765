/*
 * Adapts an Operation to the Collector interface, so each emitted value goes to that operation
 * together with the caller's continuation.
 */
package app.flow;

import core.Unit;
import coroutines.Continuation;
import intrinsics.CoroutineSingletons;
import channels.Operation;
import flows.Collector;

public final class CollectorWrapper implements Collector {

    public final Operation operation;

    public CollectorWrapper(Operation operation) {
        this.operation = operation;
    }

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        Object invoke = this.operation.invoke(continuation, obj);
        // The suspension marker is passed back so the caller suspends; any other return becomes
        // Unit.
        return invoke == CoroutineSingletons.COROUTINE_SUSPENDED ? invoke : Unit.INSTANCE;
    }
}
