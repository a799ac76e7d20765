/*
 * Holds the resume state for a suspended call to the view's textInputSession. On resume it stores
 * the result and calls textInputSession again, passing itself so the call can continue from this
 * saved state.
 */
package app.scene;

import androidx.compose.ui.platform.AndroidComposeView;

import coroutines.Continuation;

import continuations.ContinuationImpl;

public final class TextInputContinuation extends ContinuationImpl {
    public Object result;
    public int label;
    public final AndroidComposeView view;

    public TextInputContinuation(AndroidComposeView androidComposeView, Continuation continuation) {
        super(continuation);
        this.view = androidComposeView;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the sign bit while keeping the lower bits, so a label of 1 becomes
        // Integer.MIN_VALUE | 1.
        this.label |= Integer.MIN_VALUE;
        return this.view.textInputSession(null, this);
    }
}
