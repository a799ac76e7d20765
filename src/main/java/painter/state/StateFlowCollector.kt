package painter.state

import kotlinx.coroutines.flow.FlowCollector

class StateFlowCollector(
    val holder: PainterStateHolder
) : FlowCollector<PainterState> {

    /**
     * Each emitted state goes straight to the holder, in emission order.
     */
    override suspend fun emit(value: PainterState) {
        holder.updateState(value)
    }

    // Two collectors are equal when they forward to the same holder.
    override fun equals(other: Any?): Boolean =
        other is StateFlowCollector && holder == other.holder

    /**
     * Hashes only the holder, which matches equals: collectors for one holder are interchangeable.
     */
    override fun hashCode(): Int = holder.hashCode()
}
