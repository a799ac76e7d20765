/*
 * Continuation frame for a suspending call into DelegateFunction. When resumed, it stores the
 * incoming result, flags the label, and calls the delegate's invoke again, passing itself so the
 * delegate can read the saved fields.
 */
package app.flow;

import delegate.DelegateFunction;
import coroutines.Continuation;
import suspending.ContinuationImpl;

public final class DelegateContinuation extends ContinuationImpl {

    public final DelegateFunction delegate;
    public Object savedState;
    public Object result;
    public int label;

    public DelegateContinuation(DelegateFunction delegateFunction, Continuation continuation) {
        super(continuation);
        this.delegate = delegateFunction;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit marks the frame as resumed and leaves the lower bits of the label
        // unchanged.
        this.label |= Integer.MIN_VALUE;
        return this.delegate.invoke(null, this);
    }
}
