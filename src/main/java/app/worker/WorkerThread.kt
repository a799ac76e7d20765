package app.worker

/**
 * Timer thread of a WorkerHandle: runs [task] every [timestamp] ms until [running] is cleared
 * (WorkerHandle.release clears it and interrupts a sleeping worker).
 */
class WorkerThread(
    @JvmField @Volatile var task: (() -> Unit)?,
    @JvmField @Volatile var timestamp: Long,
) : Thread("WorkerThread") {

    @JvmField
    @Volatile
    var running = true

    override fun run() {
        while (running) {
            task?.invoke()
            try {
                sleep(timestamp)
            } catch (e: InterruptedException) {
                // Woken by release (running is false then) or by a delay change; the loop decides.
            }
        }
    }
}
