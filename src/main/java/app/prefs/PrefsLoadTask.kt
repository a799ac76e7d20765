/*
 * Callable whose mode selects a step in loading a preferences store from its files. Mode 0 holds
 * an in-process monitor and an exclusive file lock while it restores any backup, parses the prefs
 * file into workingMap, replays the journal read concurrently by mode 1, rewrites the file and
 * rotates the journal. It then publishes a copy into memoryMap and starts the file observer. Mode
 * 2 reads the old journal; other modes delegate to commitTransactionsToFile.
 */
package app.prefs

import android.system.Os
import android.util.Log
import app.serial.PrefsWriter
import app.transactions.TransactionReader
import app.wallpaper.DebugTrace
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.io.RandomAccessFile
import java.nio.channels.FileLock
import java.util.concurrent.Callable
import kotlin.concurrent.write

class PrefsLoadTask(
	val store: HarmonyPreferences,
	val mode: Int,
) : Callable<Any?>
{
	override fun call(): Any?
	{
		return when (mode)
		{
			0 ->
			{
				val prefs = store
				prefs.beforeLoad()
				val file = prefs.lockFile
				// The monitor serializes threads in this process; the FileLock below covers other
				// processes.
				synchronized(file, {
					var lock: FileLock? = null
					var raf: RandomAccessFile? = null
					try
					{
						raf = RandomAccessFile(file, "rw")
						try
						{
							// Exclusive lock over the whole file range; blocks until it is
							// granted.
							lock = raf.channel.lock(0L, Long.MAX_VALUE, false)
							// Submitted before the prefs file is read so the journal parse
							// overlaps it; awaited at the future.get below.
							val future = PrefsExecutors.executor.submit(PrefsLoadTask(prefs, 1))
							// A backup only survives when a rewrite below did not reach its final
							// delete, so it replaces the prefs file.
							if (prefs.backupFile.exists())
							{
								prefs.prefsFile.delete()
								prefs.backupFile.renameTo(prefs.prefsFile)
							}
							// createNewFile returns false when the file already exists, so only an
							// existing file is parsed. A new or still empty file (as created here and
							// by ensureOpen) leaves workingMap unchanged.
							if (!prefs.prefsFile.createNewFile() && prefs.prefsFile.length() > 0L)
							{
								try
								{
									val loaded = prefs.prefsFile.bufferedReader().use { reader -> HarmonyPreferences.readMap(reader) }
									prefs.workingMap = HashMap(loaded.second as Map<String, Any?>)
								}
								catch (e: IOException)
								{
									// Rewriting without the stored values would lose them, so the load fails
									// and leaves the files as they are.
									throw e
								}
							}
							// Blocks until mode 1 finishes; its fallback yields an empty set,
							// which skips the rewrite.
							val transactions = (future.get() as Pair<*, *>).first as Set<HarmonyTransaction>
							if (!transactions.isEmpty())
							{
								for (transaction in transactions)
								{
									transaction.applyTo(prefs.workingMap, null)
								}
								if (!prefs.backupFile.exists())
								{
									// the file is only rewritten once a backup copy exists
									if (!prefs.prefsFile.renameTo(prefs.backupFile))
									{
										// Skips the rewrite and the memoryMap publish; the lock is
										// still released and the observer still starts.
										return@synchronized
									}
								}
								else
								{
									prefs.prefsFile.delete()
								}
								try
								{
									FileOutputStream(prefs.prefsFile).use { stream ->
										val writer = BufferedWriter(OutputStreamWriter(stream, Charsets.UTF_8), 8192)
										PrefsWriter.write(writer, prefs.prefsName, prefs.workingMap)
										writer.flush()
										// Forces the new file to disk before the journal is
										// rotated.
										Os.fsync(stream.fd)
									}
									prefs.oldTransactionFile.delete()
									// The replayed journal becomes the old journal and a fresh
									// empty one replaces it; the backup is deleted last.
									prefs.transactionFile.renameTo(prefs.oldTransactionFile)
									prefs.transactionFile.createNewFile()
									prefs.backupFile.delete()
								}
								catch (e: IOException)
								{
									// On a write failure the journal and backup stay, so the next
									// load restores the backup and replays again.
									Log.getStackTraceString(e)
								}
							}
							prefs.lock.write {
								// A copy, so later edits to workingMap stay out of memoryMap until
								// the next publish.
								prefs.memoryMap = HashMap(prefs.workingMap)
							}
						}
						finally
						{
							if (lock != null)
							{
								try
								{
									lock.release()
								}
								catch (e: IOException)
								{
									// Caught by the outer catch below and logged.
									throw IOException("Unable to release FileLock!", e)
								}
							}
						}
					}
					catch (e: IOException)
					{
						Log.e("PrefsLoadTask", "Unable to load preferences from journal", e)
					}
					catch (e: Error)
					{
						Log.e("PrefsLoadTask", "Unable to load preferences from journal", e)
					}
					finally
					{
						try
						{
							raf?.close()
						}
						catch (e: IOException)
						{
							Log.getStackTraceString(e)
						}
					}
				})
				// Runs after the lock is released, whether or not the load succeeded.
				prefs.fileObserver.startWatching()
				Unit
			}
			1 ->
			{
				val prefs = store
				prefs.oldTransactionFile.createNewFile()
				val file = prefs.transactionFile
				// A freshly created journal is empty, so it goes straight to the empty fallback.
				if (!file.createNewFile())
				{
					try
					{
						return BufferedInputStream(FileInputStream(file), 8192).use { stream ->
							DebugTrace.logDebug("Generating transactions from initLoad. prefsName=" + prefs.prefsName)
							TransactionReader.read(stream)
						}
					}
					catch (e: IOException)
					{
						// falls back to an empty transaction set
					}
				}
				// The fallbacks differ only in the second value: false here, true in mode 2.
				Pair(emptySet<Any?>(), false)
			}
			2 ->
			{
				val prefs = store
				try
				{
					// A missing old journal throws FileNotFoundException, an IOException, giving
					// the empty fallback.
					return BufferedInputStream(FileInputStream(prefs.oldTransactionFile), 8192).use { stream -> TransactionReader.read(stream) }
				}
				catch (e: IOException)
				{
					// falls back to an empty transaction set
				}
				Pair(emptySet<Any?>(), true)
			}
			else -> store.commitTransactionsToFile()
		}
	}
}
