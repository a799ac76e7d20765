package app.ui.common

import app.worker.WorkerThread

class WorkerHandle {

    @JvmField
    var worker: Any? = null

    @JvmField
    val callback: Any

    @JvmField
    var timestamp: Long = 0

    constructor(sequence: Long, flusher: () -> Unit) {
        callback = flusher
        timestamp = sequence
        (worker as WorkerThread?)?.let {
            it.timestamp = sequence
        }
    }

    constructor() {
        val strategy = FitStrategy.Lsq2
        worker = HandleData()
        callback = HandleData()
    }

    /**
     * The running flag is cleared before interrupting so that a woken worker exits. A repeated
     * call does nothing once worker is null.
     */
    fun release() {
        (worker as WorkerThread?)?.let {
            it.running = false
            if (it.isAlive()) {
                it.interrupt()
            }
            it.task = null
        }
        worker = null
    }
}
