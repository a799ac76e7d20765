/*
 * A singleton continuation that carries the empty coroutine context; resumeWith ignores whatever
 * value or failure it receives.
 */
package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import coroutines.EmptyCoroutineContext;

public final class EmptyContinuation implements Continuation {
    public static final EmptyContinuation INSTANCE = new EmptyContinuation();

    @Override
    public final CoroutineContext getContext() {
        return EmptyCoroutineContext.INSTANCE;
    }

    @Override
    public final void resumeWith(Object obj) {
    }
}
