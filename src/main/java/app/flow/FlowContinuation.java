/*
 * Continuation frame for FlowSupport.collectFlow. When resumed, it saves the incoming result in
 * state, sets the sign bit of the label, and calls collectFlow again with null arguments and
 * itself, so the saved fields carry the work forward.
 */
package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import suspending.ContinuationImpl;

public final class FlowContinuation extends ContinuationImpl {

    public CoroutineContext context;
    public Object frameContext;
    public Object result;
    public int label;
    public Object state;

    public FlowContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.state = obj;
        this.label |= Integer.MIN_VALUE;
        return FlowSupport.collectFlow(null, null, null, null, this);
    }
}
