package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.os.Build
import android.os.FileObserver
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import app.transactions.TransactionReader
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.util.TreeSet
import java.util.WeakHashMap
import java.util.concurrent.Future
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.read
import kotlin.concurrent.write

/**
 * SharedPreferences shared between processes. The store lives in its own folder: `prefs.data`
 * holds the full contents, `prefs.transaction.data` the edits committed since, one
 * [HarmonyTransaction] record each. Every process applies its edits in memory at once
 * ([HarmonyEditor]), appends them to the transaction file on the worker thread
 * ([commitTransactionsToFile]) and watches the folder, so edits of other processes are read and
 * replayed ([PrefsFileTask]). Loading ([PrefsLoadTask] mode 0) folds the transaction file into
 * `prefs.data`.
 */
class HarmonyPreferences(context: Context, val prefsName: String) : SharedPreferences {

    val directory = File(File(context.filesDir, "harmony_prefs"), prefsName)
    val prefsFile = File(directory, "prefs.data")
    val backupFile = File(directory, "prefs.data.bak")
    val lockFile = File(directory, "prefs.data.lock")
    val transactionFile = File(directory, "prefs.transaction.data")
    val oldTransactionFile = File(directory, "prefs.transaction.old")

    /** Guards the maps, the transaction sets and [lastTransaction]. */
    val lock = ReentrantReadWriteLock()

    /** Contents as last read from or written to `prefs.data`. */
    var workingMap = HashMap<String?, Any?>()

    /** Contents as seen by this process, edits included. */
    var memoryMap = HashMap<String?, Any?>()

    /** Edits applied in memory that have not been read back from the transaction file yet. */
    val memoryTransactions: MutableSet<HarmonyTransaction> = HashSet()

    /** Edits waiting to be appended to the transaction file. */
    val transactionQueue = LinkedBlockingQueue<HarmonyTransaction>()

    /** Records read from the transaction file so far, and the offset the next read starts at. */
    var transactions: TreeSet<HarmonyTransaction> = TreeSet()
    var position: Long = 0

    /** The newest edit applied to [memoryMap]. */
    var lastTransaction = HarmonyTransaction()

    val listenerMap = WeakHashMap<OnSharedPreferenceChangeListener, Any>()

    /** Listeners hear about clear() with a null key from API 30 on, as with the platform store. */
    val notifyClearEnabled: Boolean = context.applicationInfo.targetSdkVersion >= Build.VERSION_CODES.R

    val listenerHandler = Handler(Looper.getMainLooper())
    val workHandler: Handler = Handler(workerThread.looper)

    /** Reads what other processes appended to the transaction file. */
    val transactionUpdateTask = PrefsFileTask(this, PrefsFileTask.TASK_UPDATE_PREFERENCES_FILE)

    val fileObserver: FileObserver

    private val loadFuture: Future<*>

    init {
        fileObserver = object : FileObserver(directory, CLOSE_WRITE or DELETE) {
            override fun onEvent(event: Int, path: String?) {
                if (path.isNullOrBlank()) return
                if (event == CLOSE_WRITE) {
                    if (path.endsWith("prefs.transaction.data")) {
                        workHandler.removeCallbacks(transactionUpdateTask)
                        workHandler.post(transactionUpdateTask)
                    } else if (path.endsWith("prefs.data")) {
                        workHandler.removeCallbacks(transactionUpdateTask)
                        workHandler.post(PrefsFileTask(this@HarmonyPreferences, 3))
                    }
                } else if (event == DELETE && path.endsWith("prefs.transaction.old")) {
                    workHandler.removeCallbacks(transactionUpdateTask)
                    workHandler.post(PrefsFileTask(this@HarmonyPreferences, 4))
                }
            }
        }
        loadFuture = PrefsExecutors.executor.submit(PrefsLoadTask(this, 0))
    }

    /** Creates the store's folder before the first load. */
    fun beforeLoad() {
        directory.mkdirs()
    }

    /** Waits until the store is loaded and its files exist. */
    fun ensureOpen() {
        awaitLoad()
        directory.mkdirs()
        prefsFile.createNewFile()
        transactionFile.createNewFile()
    }

    private fun awaitLoad() {
        try {
            loadFuture.get()
        } catch (e: Exception) {
            // a failed load leaves the store empty
        }
    }

    /** True when the transaction file reads back without a damaged record. */
    fun isValid(): Boolean = try {
        !BufferedInputStream(FileInputStream(transactionFile)).use { TransactionReader.read(it) }.second
    } catch (e: IOException) {
        false
    }

    /**
     * Reads `prefs.data` and the whole transaction file again and replays them with this
     * process's pending edits; listeners hear about every key whose value changed.
     */
    fun update() {
        val loaded = try {
            if (prefsFile.length() == 0L) HashMap() else prefsFile.bufferedReader().use { readMap(it) }.second
        } catch (e: Exception) {
            return
        }
        val (fileTransactions, _) = try {
            BufferedInputStream(FileInputStream(transactionFile)).use { TransactionReader.read(it) }
        } catch (e: IOException) {
            Pair(emptySet<HarmonyTransaction>(), false)
        }
        lock.write {
            transactions = TreeSet(fileTransactions)
            position = transactionFile.length()
            memoryTransactions.removeAll(fileTransactions)
            workingMap = HashMap(loaded)
            val values = HashMap(workingMap)
            val all = TreeSet<HarmonyTransaction>()
            all.addAll(fileTransactions)
            all.addAll(memoryTransactions)
            for (transaction in all) {
                transaction.applyTo(values, null)
                if (lastTransaction < transaction) lastTransaction = transaction
            }
            val changed = ArrayList<String?>()
            for (key in values.keys + memoryMap.keys) {
                if (values[key] != memoryMap[key] || values.containsKey(key) != memoryMap.containsKey(key)) {
                    changed += key
                }
            }
            memoryMap = values
            if (changed.isNotEmpty() && listenerMap.isNotEmpty()) {
                listenerHandler.post(
                    NotifyListenersTask(this, kotlin.jvm.internal.Ref.BooleanRef(), snapshotListeners(listenerMap), changed, 0)
                )
            }
        }
    }

    /**
     * Appends the queued edits to the transaction file under an exclusive lock on `prefs.data`.
     * False when the file cannot be written; the edits then stay in memory only.
     */
    fun commitTransactionsToFile(): Boolean {
        awaitLoad()
        if (transactionQueue.isEmpty()) return true
        synchronized(prefsFile) {
            try {
                directory.mkdirs()
                RandomAccessFile(prefsFile, "rw").use { handle ->
                    val fileLock = handle.channel.lock(0, Long.MAX_VALUE, false)
                    try {
                        FileOutputStream(transactionFile, true).use { stream ->
                            val out = BufferedOutputStream(stream)
                            while (true) {
                                val transaction = transactionQueue.poll() ?: break
                                transaction.writeTo(out)
                            }
                            out.flush()
                            stream.fd.sync()
                        }
                    } finally {
                        fileLock.release()
                    }
                }
                return true
            } catch (e: IOException) {
                return false
            }
        }
    }

    override fun getAll(): MutableMap<String, *> {
        awaitLoad()
        @Suppress("UNCHECKED_CAST")
        return lock.read { HashMap(memoryMap) as MutableMap<String, *> }
    }

    override fun getString(key: String?, defValue: String?): String? = getValue(key, defValue)

    override fun getStringSet(key: String?, defValues: MutableSet<String>?): MutableSet<String>? {
        val set: Set<String>? = getValue(key, defValues)
        return set?.toHashSet()
    }

    override fun getInt(key: String?, defValue: Int): Int = getValue(key, defValue)!!

    override fun getLong(key: String?, defValue: Long): Long = getValue(key, defValue)!!

    override fun getFloat(key: String?, defValue: Float): Float = getValue(key, defValue)!!

    override fun getBoolean(key: String?, defValue: Boolean): Boolean = getValue(key, defValue)!!

    override fun contains(key: String?): Boolean {
        awaitLoad()
        return lock.read { memoryMap.containsKey(key) }
    }

    /** A value of another type throws ClassCastException, as with the platform store. */
    @Suppress("UNCHECKED_CAST")
    private fun <T> getValue(key: String?, defValue: T): T? {
        awaitLoad()
        return lock.read { (memoryMap[key] ?: return@read defValue) as T }
    }

    /** Waits for the load first, as the platform store does, so no edit lands before the loaded values. */
    override fun edit(): SharedPreferences.Editor {
        awaitLoad()
        return HarmonyEditor(this)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        lock.write { listenerMap[listener] = CONTENT }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        lock.write { listenerMap.remove(listener) }
    }

    companion object {
        private val CONTENT = Any()

        private val workerThread: HandlerThread by lazy {
            HandlerThread("HarmonyPreferences").apply { start() }
        }

        /** The listeners registered now, so a notification runs against a fixed set. */
        @JvmStatic
        fun snapshotListeners(listeners: WeakHashMap<OnSharedPreferenceChangeListener, Any>): Set<OnSharedPreferenceChangeListener> =
            HashSet(listeners.keys)

        /** Reads what [app.serial.PrefsWriter.write] wrote: the store name and its contents. */
        @JvmStatic
        fun readMap(reader: BufferedReader): Pair<String?, Map<String?, Any?>> {
            val json = JSONObject(reader.readText())
            val values = json.getJSONArray("values")
            val map = HashMap<String?, Any?>()
            for (i in 0 until values.length()) {
                val entry = values.getJSONObject(i)
                val key = if (entry.isNull("key")) null else entry.getString("key")
                map[key] = when (entry.getString("type")) {
                    "int" -> entry.getInt("value")
                    "long" -> entry.getLong("value")
                    "float" -> entry.getDouble("value").toFloat()
                    "boolean" -> entry.getBoolean("value")
                    "string" -> entry.getString("value")
                    "set" -> {
                        val array = entry.getJSONArray("value")
                        HashSet<String>().apply { for (j in 0 until array.length()) add(array.getString(j)) }
                    }
                    else -> continue
                }
            }
            return Pair(json.optString("name"), map)
        }
    }
}
