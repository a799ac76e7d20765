/*
 * A ChannelFlow whose collection runs a producer block inside a new coroutine scope, with this
 * operator and the target collector as inputs. create copies it with a new context, capacity and
 * overflow policy, and keeps the same producer and upstream flow.
 */
package app.flow;

import coroutines.Continuation;
import coroutines.CoroutineContext;
import intrinsics.CoroutineSingletons;
import core.Unit;
import suspending.SuspendFunction;
import functions.Function3;
import builders.CoroutineScopes;
import channels.BufferOverflow;
import flows.Collector;
import flows.Flow;

public final class ProducerFlowOperator extends ChannelFlow {

    public final SuspendFunction producer;

    public ProducerFlowOperator(Function3 function3, Flow flow, CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        super(flow, coroutineContext, i, bufferOverflow);
        // The producer is accepted as a Function3 but stored as a SuspendFunction. This cast
        // throws ClassCastException if the function is not also a SuspendFunction.
        this.producer = (SuspendFunction) function3;
    }

    @Override
    public final ChannelFlow create(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow) {
        return new ProducerFlowOperator((Function3) this.producer, this.flow, coroutineContext, i, bufferOverflow);
    }

    @Override
    public final Object collectTo(Collector collector, Continuation continuation) {
        // The scope block gets this operator and the collector. A suspension marker returned by
        // the scope passes through, and any other return becomes Unit.
        Object coroutineScope = CoroutineScopes.coroutineScope(new ProducerCollectBlock(this, collector, null), continuation);
        return coroutineScope == CoroutineSingletons.COROUTINE_SUSPENDED ? coroutineScope : Unit.INSTANCE;
    }
}
