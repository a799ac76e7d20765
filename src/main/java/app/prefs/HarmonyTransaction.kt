/*
 * Holds one batch of preference edits, identified by a UUID and ordered by its in-memory commit
 * time. Editors fill the map through set. applyTo replays the batch onto a map and collects the
 * keys whose value really changed. writeTo serializes the batch as a binary record with an Adler32
 * checksum.
 */
package app.prefs

import java.io.BufferedOutputStream
import java.io.DataOutputStream
import java.io.IOException
import java.io.Serializable
import java.util.HashMap
import java.util.UUID
import java.util.zip.Adler32
import java.util.zip.CheckedOutputStream

class HarmonyTransaction(val uuid: UUID = UUID.randomUUID()) : Comparable<HarmonyTransaction> {

    val transactionMap = HashMap<String?, TransactionValue>()
    var cleared = false
    var memoryCommitTime: Long = 0

    /**
     * Ordering uses only memoryCommitTime, while equals and hashCode use only uuid, so two
     * different transactions can compare as 0.
     */
    override fun compareTo(other: HarmonyTransaction): Int {
        return memoryCommitTime.compareTo(other.memoryCommitTime)
    }

    operator fun set(key: String?, value: Serializable?) {
        // A null value is stored as RemovedValue, so putting null deletes the key.
        transactionMap[key] = value?.let { PrefsValue(it) } ?: RemovedValue
    }

    fun applyTo(dataMap: HashMap<String?, Any?>, changeKeys: ArrayList<String?>?) {
        // The clear runs before the entries, so keys written in this batch survive it. Cleared
        // keys are reported in changeKeys only if this batch writes them again.
        if(cleared && dataMap.isNotEmpty()) dataMap.clear()

        for((k, v) in transactionMap) {
            if(v == RemovedValue) {
                // Removing a key that is absent changes nothing and is not reported.
                if(dataMap.containsKey(k)) dataMap -= k
                else continue
            }
            else if(k !in dataMap || dataMap[k]?.equals(v.value)?.not() != false) {
                dataMap[k] = v.value
            }
            else continue

            changeKeys?.let { it += k }
        }
    }

    @Throws(IOException::class)
    fun writeTo(stream: BufferedOutputStream) {
        val checksum = Adler32()
        val dataStream = DataOutputStream(CheckedOutputStream(stream, checksum))
        // The record is a header byte, the two UUID halves, the cleared flag and the commit time,
        // followed by entries each led by true, and ends with false and the checksum.
        dataStream.writeByte(126) // header byte

        // tx info
        dataStream.writeLong(uuid.mostSignificantBits)
        dataStream.writeLong(uuid.leastSignificantBits)
        dataStream.writeBoolean(cleared)
        dataStream.writeLong(memoryCommitTime)
        for((key, value) in transactionMap) {
            dataStream.writeBoolean(true) // map entry delim

            // Lengths are byte counts from toByteArray, not character counts. A null key writes
            // length 0 and no bytes.
            val keyBytes = key?.toByteArray()
            dataStream.writeInt(keyBytes?.size ?: 0)
            dataStream.write(keyBytes ?: EMPTY_BYTE_ARRAY)

            // value type tag followed by the value
            when(val data = value.value) {
                is Int -> {
                    dataStream.writeByte(0)
                    dataStream.writeInt(data)
                }
                is Long -> {
                    dataStream.writeByte(1)
                    dataStream.writeLong(data)
                }
                is Float -> {
                    dataStream.writeByte(2)
                    dataStream.writeFloat(data)
                }
                is Boolean -> {
                    dataStream.writeByte(3)
                    dataStream.writeBoolean(data)
                }
                is String -> {
                    dataStream.writeByte(4)
                    val bytes = data.toByteArray()
                    dataStream.writeInt(bytes.size)
                    dataStream.write(bytes)
                }
                is Set<*> -> {
                    dataStream.writeByte(5)
                    dataStream.writeInt(data.size)
                    for(s in data as Set<String?>) {
                        val bytes = s?.toByteArray()
                        dataStream.writeInt(bytes?.size ?: 0)
                        dataStream.write(bytes ?: EMPTY_BYTE_ARRAY)
                    }
                }
                null -> dataStream.writeByte(6)
            }

            dataStream.writeByte(
                when(value) {
                    is PrefsValue -> 0
                    is RemovedValue -> 1
                }
            )
        }

        dataStream.writeBoolean(false) // map terminator
        // checksum.value is read before the checksum itself is written, so it covers every byte
        // from the header through the terminator. Bytes may stay in the caller's
        // BufferedOutputStream until that stream flushes.
        dataStream.writeLong(checksum.value)
    }

    override fun equals(other: Any?): Boolean {
        if(this === other) return true
        if(other !is HarmonyTransaction) return false

        // Only the UUID decides equality, so changing the map or the stamp never changes a
        // transaction's identity in hash-based collections.
        if(uuid != other.uuid) return false

        return true
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        return "HarmonyTransaction(uuid=$uuid, transactionMap=$transactionMap, cleared=$cleared, memoryCommitTime=$memoryCommitTime)"
    }

}
