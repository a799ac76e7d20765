/*
 * Cancellation exception carrying an int id that chooses its reported stack trace:
 * fillInStackTrace never captures frames and instead installs a shared frame array for ids 0, 3
 * and 4 and an empty array for every other id.
 */
package app.input;

import app.trace.TraceHolder;
import app.ui.modifier.ModifierKt;

import java.util.concurrent.CancellationException;

public final class LightweightCancellationException extends CancellationException {

    public final int id;

    public LightweightCancellationException(String str, int i) {
        super(str);
        this.id = i;
        // The super constructor already ran this override while id was still 0, so it runs again
        // now that id holds its real value.
        fillInStackTrace();
    }

    @Override
    public final Throwable fillInStackTrace() {
        switch (this.id) {
            case 0:
                setStackTrace(LayoutNodeHolder.EMPTY_STACK);
                return this;
            case 1:
                setStackTrace(new StackTraceElement[0]);
                return this;
            case 2:
                setStackTrace(new StackTraceElement[0]);
                return this;
            case 3:
                setStackTrace(TraceHolder.frames);
                return this;
            case 4:
                setStackTrace(ModifierKt.stackFrames);
                return this;
            default:
                setStackTrace(new StackTraceElement[0]);
                return this;
        }
    }
}
