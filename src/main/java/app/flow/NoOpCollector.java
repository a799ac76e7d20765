/*
 * A shared collector that discards every emitted value and returns Unit at once, so it never
 * suspends.
 */
package app.flow;

import core.Unit;
import coroutines.Continuation;
import flows.Collector;

public final class NoOpCollector implements Collector {
    public static final NoOpCollector INSTANCE = new NoOpCollector();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        return Unit.INSTANCE;
    }
}
