/*
 * Gathers SharedPreferences edits into a pending HarmonyTransaction and publishes it to the shared
 * HarmonyPreferences store. Each put, remove and clear call locks the editor and writes into the
 * current transaction. publishTransaction stamps that transaction, queues it, swaps in a fresh one
 * and applies it to the in-memory map under the store's write lock. apply and commit both publish
 * first and then post file work to the store's work handler, and commit blocks until that work
 * returns.
 */
package app.prefs

import android.content.SharedPreferences
import android.os.SystemClock
import app.dradalia.TaskRunnable
import java.util.concurrent.FutureTask

class HarmonyEditor(val store: HarmonyPreferences) : SharedPreferences.Editor {

    var transaction = HarmonyTransaction()

    fun publishTransaction() {
        val lock = store.lock
        val readLock = lock.readLock()
        // A ReentrantReadWriteLock cannot upgrade a read hold to the write lock, so a thread still
        // holding read locks would block forever below. Those holds are counted and released here.
        // If the thread already owns the write lock, which is reentrant, the count is taken as
        // zero.
        val readHoldCount = if (lock.writeHoldCount == 0) lock.readHoldCount else 0
        repeat(readHoldCount) { readLock.unlock() } // temporarily exit read block

        val writeLock = lock.writeLock()
        writeLock.lock()
        try {
            // changed keys and the listener snapshot are only collected when listeners are registered
            val noListeners = store.listenerMap.isEmpty()
            val changeKeys = if (!noListeners) ArrayList<String?>() else null
            val listeners = if (!noListeners) HarmonyPreferences.snapshotListeners(store.listenerMap) else null

            // Locking the editor keeps put calls from slipping in between publication and the swap
            // below. apply returns the transaction itself, so that transaction becomes the
            // snapshot handed to listeners.
            val transactionSnapshot = synchronized(this) {
                transaction.apply {
                    // Stamps only move forward, so two commits never share a time: the sorted sets
                    // that replay transactions treat equal times as one (a stopped clock, as under
                    // test, would otherwise drop later commits).
                    memoryCommitTime = maxOf(SystemClock.elapsedRealtimeNanos(), store.lastTransaction.memoryCommitTime + 1)
                    store.memoryTransactions.add(this)
                    store.transactionQueue.put(this)

                    // Because the stamp above always exceeds the current one, this comparison
                    // keeps the new transaction.
                    store.lastTransaction = store.lastTransaction.let { current ->
                        if (compareTo(current) >= 0) this else current
                    }

                    transaction = HarmonyTransaction()
                    applyTo(store.memoryMap, changeKeys)
                }
            }

            // notify listeners async
            if (!noListeners) {
                store.listenerHandler.post(TaskRunnable(store, transactionSnapshot, listeners, requireNotNull(changeKeys), 1))
            }
        } finally {
            // Read holds are taken back before the write lock is released, which is a downgrade
            // the lock permits, so the caller's read block resumes as it was.
            repeat(readHoldCount) { readLock.lock() }
            writeLock.unlock()
        }
    }

    override fun apply() {
        publishTransaction()

        // hand the file work to the worker handler
        with(store) {
            workHandler.post(PrefsFileTask(this, 2))
        }
    }

    override fun clear(): SharedPreferences.Editor = synchronized(this) {
        // This only sets a flag. applyTo empties the map before replaying the entries, so puts
        // made in the same edit survive the clear.
        transaction.cleared = true
        this@HarmonyEditor
    }

    override fun commit(): Boolean {
        var result = false

        publishTransaction()

        with(store) {
            val future = FutureTask(PrefsLoadTask(this, 3))
            workHandler.post(future)

            result = try {
                // Any exception, including a result that is not a Boolean, makes commit return
                // false.
                future.get() as Boolean
            } catch (e: Exception) {
                false
            }
        }

        return result
    }

    override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor = synchronized(this) {
        transaction[key] = value
        this@HarmonyEditor
    }

    override fun putFloat(key: String?, value: Float): SharedPreferences.Editor = synchronized(this) {
        transaction[key] = value
        this@HarmonyEditor
    }

    override fun putInt(key: String?, value: Int): SharedPreferences.Editor = synchronized(this) {
        transaction[key] = value
        this@HarmonyEditor
    }

    override fun putLong(key: String?, value: Long): SharedPreferences.Editor = synchronized(this) {
        transaction[key] = value
        this@HarmonyEditor
    }

    override fun putString(key: String?, value: String?): SharedPreferences.Editor = synchronized(this) {
        transaction[key] = value
        this@HarmonyEditor
    }

    override fun putStringSet(key: String?, value: MutableSet<String>?): SharedPreferences.Editor = synchronized(this) {
        // The set is copied, so later changes to the caller's set do not reach the transaction. A
        // null set, like a null string, is stored as a removal.
        transaction[key] = value?.toHashSet()
        this@HarmonyEditor
    }

    override fun remove(key: String?): SharedPreferences.Editor = synchronized(this) {
        transaction.transactionMap[key] = RemovedValue
        this@HarmonyEditor
    }
}
