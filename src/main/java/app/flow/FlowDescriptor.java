/*
 * Declares a match test for a FlowRequest and a factory for that request's continuations.
 */
package app.flow;

import coroutines.Continuation;

public abstract class FlowDescriptor {
    public abstract Continuation[] createContinuations(FlowRequest flowRequest);

    public abstract boolean matches(FlowRequest flowRequest);
}
