package app.prefs

import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Threads for the reads that run beside a store's load. */
object PrefsExecutors {
    @JvmField
    val executor: ExecutorService = Executors.newCachedThreadPool()
}
