package app.tasks

/**
 * Something that redraws itself from current system state when a system broadcast arrives
 * (SystemEventReceiver kind 2).
 */
fun interface Presenter {
    fun refresh()
}
