/*
 * Runs background work for a journal-backed preferences store, chosen by the integer task code
 * given to the constructor. The main path reads new transactions from the journal file under a
 * shared file lock, merges them with in-memory pending transactions, rebuilds the in-memory map
 * and posts listener notifications. A failed read instead posts a task that moves the journal to a
 * backup and starts an empty one under an exclusive lock. File access first synchronizes on the
 * preferences file object and then takes a FileChannel lock, and shared in-memory state is changed
 * through runUnderWriteLock.
 */
package app.prefs

import android.util.Log
import app.transactions.TransactionReader
import app.wallpaper.DebugTrace
import java.io.BufferedInputStream
import java.io.FileInputStream
import java.io.IOException
import java.io.RandomAccessFile
import kotlin.jvm.internal.Ref

/**
 * Each instance performs one task for one store and is posted to a handler; in the file-locking
 * branches an IOException or Error is logged rather than thrown out of run.
 */
class PrefsFileTask(
    val harmonyPreferences: HarmonyPreferences,
    val task: Int,
) : Runnable {

    override fun run() {
        when (task) {
            TASK_UPDATE_PREFERENCES_FILE -> handleTransactionUpdate()

            TASK_UPDATE_ALL_PREFERENCES_UNDER_WRITE_LOCK -> rewriteFile()

            TASK_NOTIFY_SHARED_CHANGE_LISTENERS -> {
                // An empty queue skips the commit, so no file work is done.
                if (harmonyPreferences.transactionQueue.isNotEmpty()) {
                    harmonyPreferences.commitTransactionsToFile()
                }
            }

            TASK_UPDATE_PREFERENCES_UNDER_LOCK -> {
                harmonyPreferences.ensureOpen()
                // The monitor keeps threads of this process from locking the file at the same
                // time, because FileChannel locks are held per process and do not make two threads
                // of one process wait for each other.
                synchronized(harmonyPreferences.prefsFile) {
                    // Acquire a read lock while we are reading
                    var readLockHandle: RandomAccessFile? = null
                    try {
                        // A shared lock needs a channel open for reading. The range from 0 to
                        // Long.MAX_VALUE covers the whole file however large it grows, and the
                        // call blocks while another process holds an exclusive lock.
                        readLockHandle = RandomAccessFile(harmonyPreferences.prefsFile, "r")
                        val preferenceFileLock =
                            readLockHandle.getChannel().lock(0, Long.MAX_VALUE, true)
                        try {
                            harmonyPreferences.update()
                        } finally {
                            try {
                                preferenceFileLock.release()
                            } catch (e: IOException) {
                                // The rethrown exception is caught and logged by the outer catch,
                                // and the finally block still closes the handle.
                                throw IOException("Unable to release FileLock!", e)
                            }
                        }
                    } catch (e: IOException) {
                        Log.e("PrefsFileTask", "Unable to update preferences", e)
                    } catch (e: Error) {
                        Log.e("PrefsFileTask", "Unable to update preferences", e)
                    } finally {
                        try {
                            readLockHandle?.close()
                        } catch (e: IOException) {
                            Log.getStackTraceString(e)
                        }
                    }
                }
            }

            else -> {
                // Any other task code drops the cached journal transactions and rewinds the read
                // position, so the next journal read starts from byte 0.
                harmonyPreferences.transactions = sortedSetOf<HarmonyTransaction>()
                harmonyPreferences.position = 0
            }
        }
    }

    /**
     * Brings memoryMap up to date with the journal. The map is rebuilt by replaying every known
     * transaction onto a copy of workingMap. Only transactions newer than lastTransaction add to
     * changedKeys for listeners.
     */
    private fun handleTransactionUpdate() {
        harmonyPreferences.ensureOpen()
        synchronized(harmonyPreferences.prefsFile) {
            // Acquire a read lock while we are reading
            var readLockHandle: RandomAccessFile? = null
            try {
                readLockHandle = RandomAccessFile(harmonyPreferences.prefsFile, "r")
                val preferenceFileLock =
                    readLockHandle.getChannel().lock(0, Long.MAX_VALUE, true)
                try {
                    // transactions holds every journal transaction cached so far, not only those
                    // read by this call.
                    val (transactions, readFailed) =
                        RandomAccessFile(harmonyPreferences.transactionFile, "r").use {
                            runJournalFile(it)
                        }
                    if (!readFailed) {
                        runUnderWriteLock {
                            // Transactions now found in the journal are no longer pending, so they
                            // are removed from memoryTransactions by equality.
                            harmonyPreferences.memoryTransactions.removeAll(transactions)
                            if (transactions.isEmpty() &&
                                harmonyPreferences.memoryTransactions.isEmpty()
                            ) {
                                // With nothing to replay, memoryMap and the listeners are left as
                                // they are.
                                return@runUnderWriteLock
                            }
                            // The sorted set orders the replay by HarmonyTransaction.compareTo and
                            // merges a transaction that is both in the journal and in memory into
                            // one entry.
                            val allTransactions = sortedSetOf<HarmonyTransaction>()
                            allTransactions.addAll(transactions)
                            allTransactions.addAll(harmonyPreferences.memoryTransactions)
                            // Copying workingMap keeps it unchanged, because each update replays
                            // all transactions onto it again.
                            val values = HashMap(harmonyPreferences.workingMap)
                            val hasListeners = harmonyPreferences.listenerMap.isNotEmpty()
                            val changedKeys = if (hasListeners) ArrayList<String?>() else null
                            val listenersSnapshot = if (hasListeners) {
                                HarmonyPreferences.snapshotListeners(harmonyPreferences.listenerMap)
                            } else {
                                null
                            }
                            val cleared = Ref.BooleanRef()
                            for (transaction in allTransactions) {
                                // Only transactions newer than the last applied one report changed keys
                                if (harmonyPreferences.lastTransaction.compareTo(transaction) < 0) {
                                    if (transaction.cleared) {
                                        cleared.element = true
                                    }
                                    transaction.applyTo(values, changedKeys)
                                    harmonyPreferences.lastTransaction = transaction
                                } else {
                                    transaction.applyTo(values, null)
                                }
                            }
                            harmonyPreferences.memoryMap = values
                            if (hasListeners) {
                                // The listener snapshot taken before the replay is passed along,
                                // together with the cleared flag and the changed keys gathered
                                // above.
                                harmonyPreferences.listenerHandler.post(
                                    NotifyListenersTask(
                                        harmonyPreferences,
                                        cleared,
                                        listenersSnapshot,
                                        requireNotNull(changedKeys),
                                        0
                                    )
                                )
                            }
                        }
                    } else {
                        // Posted as a separate task because a rewrite needs an exclusive lock on
                        // the file that this method holds shared.
                        harmonyPreferences.workHandler.post(
                            PrefsFileTask(
                                harmonyPreferences,
                                TASK_UPDATE_ALL_PREFERENCES_UNDER_WRITE_LOCK
                            )
                        )
                    }
                } finally {
                    try {
                        preferenceFileLock.release()
                    } catch (e: IOException) {
                        throw IOException("Unable to release FileLock!", e)
                    }
                }
            } catch (e: IOException) {
                Log.e("PrefsFileTask", "Unable to update preferences from journal", e)
            } catch (e: Error) {
                Log.e("PrefsFileTask", "Unable to update preferences from journal", e)
            } finally {
                try {
                    readLockHandle?.close()
                } catch (e: IOException) {
                    Log.getStackTraceString(e)
                }
            }
        }
    }

    /**
     * Returns a copy of the whole cached transaction set and whether the journal read failed. An
     * IOException gives an empty set with no failure, so the caller does not post a rewrite.
     */
    private fun runJournalFile(
        randomAccessFile: RandomAccessFile
    ): Pair<Set<HarmonyTransaction>, Boolean> {
        // An empty journal resets the cache and the position, so a journal that was truncated or
        // recreated is read from its start next time.
        if (randomAccessFile.length() == 0L) {
            val emptyTransactions = sortedSetOf<HarmonyTransaction>()
            harmonyPreferences.transactions = emptyTransactions
            harmonyPreferences.position = 0
            return Pair(emptyTransactions.toHashSet(), false)
        }

        // Seeking to the stored position reads only the bytes appended since the last call.
        randomAccessFile.seek(harmonyPreferences.position)
        return try {
            var result = BufferedInputStream(
                FileInputStream(randomAccessFile.getFD()),
                BUFFER_SIZE
            ).use { `in` ->
                DebugTrace.logDebug("Generating transactions from handleTransactionUpdate. prefsName="
                        + harmonyPreferences.prefsName
                )
                TransactionReader.read(`in`)
            }
            if (result.second) {
                // Reading from the stored position failed, read the whole journal again
                DebugTrace.logInfo("Attempted to read from position=" + harmonyPreferences.position
                        + " for file length=" + randomAccessFile.length()
                )
                // The retry replaces the first result. Its failure flag is the one returned, and
                // that flag can trigger the rewrite.
                randomAccessFile.seek(0L)
                result = BufferedInputStream(
                    FileInputStream(randomAccessFile.getFD()),
                    BUFFER_SIZE
                ).use { `in` ->
                    DebugTrace.logDebug("Generating transactions from handleTransactionUpdate. prefsName="
                            + harmonyPreferences.prefsName
                    )
                    TransactionReader.read(`in`)
                }
            }
            val (transactions, readFailed) = result
            // The next call starts from the current end of the file.
            harmonyPreferences.position = randomAccessFile.length()
            // This is the newest transaction cached before this read's transactions are added.
            val newest = harmonyPreferences.transactions.lastOrNull()
            if (newest != null) {
                runUnderWriteLock {
                    harmonyPreferences.lastTransaction =
                        maxOf(newest, harmonyPreferences.lastTransaction)
                }
            }
            harmonyPreferences.transactions.addAll(transactions)
            Pair(harmonyPreferences.transactions.toHashSet(), readFailed)
        } catch (e: IOException) {
            Pair(emptySet(), false)
        }
    }

    /**
     * Replaces the journal with an empty one when isValid() is false, then rebuilds state with
     * update(). The backup keeps the old journal.
     */
    private fun rewriteFile() {
        synchronized(harmonyPreferences.prefsFile) {
            // Acquire a write lock on the file
            var writeLockHandle: RandomAccessFile? = null
            try {
                // An exclusive lock needs a writable channel, so "rw" is used, which also creates
                // prefsFile if it is missing.
                writeLockHandle = RandomAccessFile(harmonyPreferences.prefsFile, "rw")
                val preferenceFileLock =
                    writeLockHandle.getChannel().lock(0, Long.MAX_VALUE, false)
                try {
                    // The check runs only after the exclusive lock is held, so a rewrite already
                    // done by another task or process is not repeated; the finally block still
                    // releases the lock.
                    if (harmonyPreferences.isValid()) {
                        return
                    }
                    // Deleting the old backup first means the rename does not collide with an
                    // existing file.
                    harmonyPreferences.backupFile.delete()
                    harmonyPreferences.transactionFile.renameTo(harmonyPreferences.backupFile)
                    harmonyPreferences.transactionFile.createNewFile()
                    harmonyPreferences.transactions = sortedSetOf<HarmonyTransaction>()
                    harmonyPreferences.position = 0
                    // Pending in-memory transactions are dropped together with the old journal, so
                    // the rebuilt state holds only what update() loads.
                    runUnderWriteLock { harmonyPreferences.memoryTransactions.clear() }
                    harmonyPreferences.update()
                } finally {
                    try {
                        preferenceFileLock.release()
                    } catch (e: IOException) {
                        throw IOException("Unable to release FileLock!", e)
                    }
                }
            } catch (e: IOException) {
                Log.e("PrefsFileTask", "Unable to rewrite preferences", e)
            } catch (e: Error) {
                Log.e("PrefsFileTask", "Unable to rewrite preferences", e)
            } finally {
                try {
                    writeLockHandle?.close()
                } catch (e: IOException) {
                    Log.getStackTraceString(e)
                }
            }
        }
    }

    /**
     * ReentrantReadWriteLock cannot upgrade a read lock to a write lock, so this thread's read
     * holds are released first, the block runs under the write lock, and the read holds are taken
     * back before the write lock is released. Other threads may write between the release and the
     * acquire, so the block must not rely on values read earlier.
     */
    private fun <T> runUnderWriteLock(block: () -> T): T {
        val readLock = this.harmonyPreferences.lock.readLock()
        // When the thread already holds the write lock, taking it again is reentrant, so no read
        // holds are released. Example: 2 read holds and no write hold give 2 unlocks now and 2
        // relocks later.
        val heldReadLocks: Int =
            if (this.harmonyPreferences.lock.writeHoldCount == 0) {
                this.harmonyPreferences.lock.readHoldCount
            } else {
                0
            }
        var i = 0
        while (i < heldReadLocks) {
            readLock.unlock()
            ++i
        }
        val writeLock = this.harmonyPreferences.lock.writeLock()
        writeLock.lock()
        try {
            return block()
        } finally {
            var j = 0
            while (j < heldReadLocks) {
                // Read holds are taken back while the write lock is still held, which the lock
                // allows as a downgrade, so no other writer can get in between.
                readLock.lock()
                ++j
            }
            writeLock.unlock()
        }
    }

    companion object {
        const val TASK_UPDATE_PREFERENCES_FILE: Int = 0
        const val TASK_UPDATE_ALL_PREFERENCES_UNDER_WRITE_LOCK: Int = 1

        private const val TASK_NOTIFY_SHARED_CHANGE_LISTENERS: Int = 2
        private const val TASK_UPDATE_PREFERENCES_UNDER_LOCK: Int = 3

        /**
         * Buffer size in bytes for the journal input streams.
         */
        private const val BUFFER_SIZE: Int = 8192
    }
}
