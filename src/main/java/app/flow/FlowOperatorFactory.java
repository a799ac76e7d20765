/*
 * A Flow that can produce a variant of itself for a given context, capacity and buffer-overflow
 * policy.
 */
package app.flow;

import coroutines.CoroutineContext;
import channels.BufferOverflow;
import flows.Flow;

public interface FlowOperatorFactory extends Flow {
    Flow createFlow(CoroutineContext coroutineContext, int i, BufferOverflow bufferOverflow);
}
