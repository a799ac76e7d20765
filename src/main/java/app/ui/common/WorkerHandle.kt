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

    // Velocity-tracker role (Lsq2 strategy): its two 20-sample buffers.
    constructor() {
        worker = arrayOfNulls<Any>(20)
        callback = FloatArray(20)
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

    /** The period in ms; a running worker picks it up after its current sleep. */
    fun setDelay(delay: Long) {
        timestamp = delay
        (worker as WorkerThread?)?.let {
            it.timestamp = delay
        }
    }

    /**
     * Starts ticking the callback every timestamp ms on a worker thread; does nothing while a
     * worker already runs. After release a new worker is started.
     */
    @Suppress("UNCHECKED_CAST")
    fun start() {
        if (worker != null) return
        val thread = WorkerThread(callback as () -> Unit, timestamp)
        worker = thread
        thread.start()
    }
}
