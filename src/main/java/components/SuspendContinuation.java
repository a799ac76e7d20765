/*
 * Coroutine continuation for ImageSettingsPanel.handleSuspend: when resumed, it records the result
 * and re-enters that method with itself.
 */
package components;

import Q6.ContinuationImpl;

public final class SuspendContinuation extends ContinuationImpl {
    public int state;
    public final ImageSettingsPanel owner;
    public Object result;
    public long startX;
    public long startY;

    public SuspendContinuation(ImageSettingsPanel owner, ContinuationImpl continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Marks the call as a resumption of this continuation.
        this.state |= Integer.MIN_VALUE;
        // Both coordinate arguments are fixed at 0L on resumption; only this object carries the
        // flagged state and stored result back in.
        return this.owner.handleSuspend(0L, 0L, this);
    }
}
