/*
 * A continuation that reports its own context but names the FlowContinuation as its caller frame.
 * Resuming it forwards the result straight to that frame.
 */
package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import suspending.StackFrame;

public final class FrameContinuation implements Continuation, StackFrame {

    public final FlowContinuation frame;
    public final CoroutineContext frameContext;

    public FrameContinuation(FlowContinuation flowContinuation, CoroutineContext coroutineContext) {
        this.frame = flowContinuation;
        // This context may differ from the frame's own, and getContext returns this one rather
        // than the frame's.
        this.frameContext = coroutineContext;
    }

    @Override
    public final StackFrame getCallerFrame() {
        return this.frame;
    }

    @Override
    public final CoroutineContext getContext() {
        return this.frameContext;
    }

    @Override
    public final void resumeWith(Object obj) {
        this.frame.resumeWith(obj);
    }
}
