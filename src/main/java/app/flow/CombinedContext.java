/*
 * A CoroutineContext that pairs a delegate context with a Throwable. All four context operations
 * (fold, plus, minusKey, get) are forwarded unchanged to the delegate, so the stored cause never
 * affects lookups or folding.
 */
package app.flow;

import coroutines.CoroutineContext;
import coroutines.CoroutineContextKey;
import coroutines.CoroutineContextResult;
import functions.Function2;

public final class CombinedContext implements CoroutineContext {
    public final CoroutineContext context;
    /**
     * None of the forwarded operations read this field; it is only available to code that reads it
     * directly.
     */
    public final Throwable cause;

    public CombinedContext(CoroutineContext coroutineContext, Throwable th) {
        this.context = coroutineContext;
        this.cause = th;
    }

    @Override
    public final Object fold(Object obj, Function2 function2) {
        return this.context.fold(obj, function2);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext coroutineContext) {
        // The result is built from the delegate alone, so the combined context does not keep this
        // wrapper or its cause.
        return this.context.plus(coroutineContext);
    }

    @Override
    public final CoroutineContext minusKey(CoroutineContextKey coroutineContextKey) {
        return this.context.minusKey(coroutineContextKey);
    }

    @Override
    public final CoroutineContextResult get(CoroutineContextKey coroutineContextKey) {
        return this.context.get(coroutineContextKey);
    }
}
