/*
 * A ChannelFlow that collects its upstream flow directly into the given collector. create builds a
 * copy with a new context, capacity and overflow policy that keeps the same upstream, and getFlow
 * exposes that upstream.
 */
package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import intrinsics.CoroutineSingletons;
import core.Unit;
import channels.BufferOverflow;
import flows.Collector;
import flows.Flow;

public final class FlowOperator extends ChannelFlow {
    public FlowOperator(Flow flow, CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        super(flow, coroutineContext, i, bufferOverflow);
    }

    @Override
    public final ChannelFlow create(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return new FlowOperator(this.flow, coroutineContext, i, bufferOverflow);
    }

    @Override
    public final Flow getFlow() {
        return this.flow;
    }

    @Override
    public final Object collectTo(Collector collector, Continuation continuation) {
        Object collect = this.flow.collect(collector, continuation);
        // The suspension marker is passed back unchanged so the caller suspends; any completed
        // result is replaced by Unit.
        return collect == CoroutineSingletons.COROUTINE_SUSPENDED ? collect : Unit.INSTANCE;
    }
}
