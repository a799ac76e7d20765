package app.events

import app.model.LayerContainer

/**
 * A LayerContainer message ([event] with [arg1] and [arg2]) queued to the GL surface's thread,
 * where the container handles it.
 */
class QueuedEventTask(
    private val event: Int,
    private val container: LayerContainer,
    private val arg1: Int,
    private val arg2: Int
) : Runnable {
    override fun run() {
        container.onQueuedEvent(event, arg1, arg2)
    }
}
