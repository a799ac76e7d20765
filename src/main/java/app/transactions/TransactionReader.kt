/*
 * Parses a stream of appended transaction records into an ordered set, stopping at the end of the
 * stream or at the first damaged record. Each record is a header byte, a UUID as two longs, the
 * cleared flag, the commit time, entries each preceded by a true boolean, and an Adler32 checksum
 * of the record's bytes. A false boolean ends the entries.
 */
package app.transactions

import app.prefs.HarmonyTransaction
import app.prefs.PrefsValue
import app.prefs.RemovedValue
import java.io.DataInputStream
import java.io.EOFException
import java.io.IOException
import java.io.InputStream
import java.util.UUID
import java.util.zip.Adler32
import java.util.zip.CheckedInputStream

/** Reads the records that [HarmonyTransaction.writeTo] appends to a transaction file. */
object TransactionReader {

    /**
     * Every record must start with this byte; any other first byte ends reading with the corrupt
     * flag.
     */
    private const val HEADER: Int = 126

    /**
     * Reads records until the end of the stream. The flag is true when a record is cut off, has a
     * wrong header or a wrong checksum; the records before it are still returned.
     */
    @JvmStatic
    fun read(stream: InputStream): Pair<Set<HarmonyTransaction>, Boolean> {
        val transactions = LinkedHashSet<HarmonyTransaction>()
        val checksum = Adler32()
        val data = DataInputStream(CheckedInputStream(stream, checksum))
        while (true) {
            // Resetting before the header makes the checksum cover exactly one record, header
            // included.
            checksum.reset()
            val header = data.read()
            // This is a clean end only when the stream stops between records; an EOF inside a
            // record is caught below and flagged.
            if (header == -1) return Pair(transactions, false)
            try {
                if (header != HEADER) return Pair(transactions, true)
                val transaction = HarmonyTransaction(UUID(data.readLong(), data.readLong()))
                transaction.cleared = data.readBoolean()
                transaction.memoryCommitTime = data.readLong()
                while (data.readBoolean()) {
                    val keyLength = data.readInt()
                    // Length 0 stands for a null key.
                    val key = if (keyLength == 0) null else String(readBytes(data, keyLength))
                    val value: Any? = when (data.readByte().toInt()) {
                        0 -> data.readInt()
                        1 -> data.readLong()
                        2 -> data.readFloat()
                        3 -> data.readBoolean()
                        4 -> String(readBytes(data, data.readInt()))
                        5 -> {
                            val size = data.readInt()
                            // A negative size is treated as corrupt.
                            if (size < 0) return Pair(transactions, true)
                            val set = HashSet<String>(size)
                            repeat(size) { set.add(String(readBytes(data, data.readInt()))) }
                            set
                        }
                        6 -> null
                        else -> return Pair(transactions, true)
                    }
                    // A state byte of 0 stores the value, and 1 marks the key as removed.
                    transaction.transactionMap[key] = when (data.readByte().toInt()) {
                        0 -> PrefsValue(value)
                        1 -> RemovedValue
                        else -> return Pair(transactions, true)
                    }
                }
                // The value is taken before the stored long is read, because reading it through
                // the checked stream would change the sum.
                val expected = checksum.value
                if (data.readLong() != expected) return Pair(transactions, true)
                transactions.add(transaction)
            } catch (e: EOFException) {
                return Pair(transactions, true)
            } catch (e: IOException) {
                return Pair(transactions, true)
            }
        }
    }

    private fun readBytes(data: DataInputStream, length: Int): ByteArray {
        // A negative size would make ByteArray throw an exception that is not an IOException;
        // throwing IOException here sends it to the corrupt-record return.
        if (length < 0) throw IOException("Invalid length: $length")
        val bytes = ByteArray(length)
        data.readFully(bytes)
        return bytes
    }
}
