/*
 * CancellationException raised to stop a flow once no more elements are needed. It keeps the
 * collector it was created for, so whoever catches it can see which collection was stopped.
 */
package app.flow;

import java.util.concurrent.CancellationException;

import flows.Collector;

public final class FlowAbortException extends CancellationException {
    /**
     * Marked transient, so the collector is dropped if the exception is serialized.
     */
    public final transient Collector collector;

    public FlowAbortException(Collector collector) {
        super("Flow was aborted, no more elements needed");
        this.collector = collector;
    }

    // Used for control flow only, so no stack trace is collected.
    @Override
    public final Throwable fillInStackTrace() {
        StackTraceElement[] stackTraceElementArr = new StackTraceElement[0];
        setStackTrace(stackTraceElementArr);
        return this;
    }
}
