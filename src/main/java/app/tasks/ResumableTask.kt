package app.tasks

/**
 * A queued task that can be restarted after the network comes back (SystemEventReceiver kind 3):
 * unfinished, idle tasks are prepared again, marked with a state and started or re-queued.
 */
interface ResumableTask {
    val isFinished: Boolean
    val isRunning: Boolean
    var state: Int

    /** Drops the partial result of an earlier run. */
    fun prepare()

    fun start()
}
