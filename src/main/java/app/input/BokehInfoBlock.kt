package app.input

import android.util.Log
import app.io.ImageInfo
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset

/**
 * The "DOFS" metadata block of a single-shot bokeh photo (the SIOFSMetaBlock role of
 * [MediaHolder]'s ByteArray constructor, which stays out of the build as a merge of minified
 * library classes). [first] keeps a copy of the block, [third] the parsed items and [second] the
 * size of the single-shot depth map (the software depth size of the block).
 *
 * Block layout: signature "DOFS" (4 bytes), version major and minor (int32 each, 3.0 supported),
 * total length (int32, must equal the buffer size), item count (uint16), then per item: value type
 * (int8), key length (uint8), key (US-ASCII), value length (uint16), value bytes. All numbers are
 * little-endian.
 */
class BokehInfoBlock(buffer: ByteArray) {

    class MetaItem(
        @JvmField val valueType: Int,
        @JvmField val key: String,
        @JvmField val value: ByteArray
    )

    @JvmField
    val first: ByteArray = buffer.copyOf()

    @JvmField
    val second = ImageInfo()

    @JvmField
    val third = ArrayList<MetaItem>()

    /** Every int32 value of the block that was read, by key. */
    @JvmField
    val values = HashMap<String, Int>()

    init {
        parse()
    }

    private fun readLittleEndianInt(offset: Int): Int =
        ByteBuffer.wrap(first, offset, 4).order(ByteOrder.LITTLE_ENDIAN).int

    private fun readUnsignedShort(offset: Int): Int =
        ((first[offset + 1].toInt() and 0xFF) shl 8) or (first[offset].toInt() and 0xFF)

    private fun parse() {
        val bufferSize = first.size
        // Minimum size: signature(4) + version(8) + total_length(4) + num_items(2) = 18 bytes
        if (bufferSize < 18) {
            Log.e("SIOFSMetaBlock", "Parse error: buffer block size is too small")
            return
        }
        if (!(first[0] == 'D'.code.toByte() && first[1] == 'O'.code.toByte() &&
                first[2] == 'F'.code.toByte() && first[3] == 'S'.code.toByte())
        ) {
            Log.e("SIOFSMetaBlock", "Parse error: signature not exists")
            return
        }
        val majorVersion = readLittleEndianInt(4)
        val minorVersion = readLittleEndianInt(8)
        // Currently supported meta version is 3.0
        if (majorVersion != 3 || minorVersion != 0) {
            Log.e("SIOFSMetaBlock", "Parse error: Unsupported meta version $majorVersion.$minorVersion")
            return
        }
        val totalLength = readLittleEndianInt(12)
        if (totalLength != bufferSize) {
            Log.e("SIOFSMetaBlock", "Parse error: total_length different from real buffer size $totalLength/$bufferSize")
            return
        }
        val numItems = readUnsignedShort(16)
        var offset = 18
        for (i in 0 until numItems) {
            try {
                val valueType = first[offset].toInt()
                val keySize = first[offset + 1].toInt() and 0xFF
                val key = String(first, offset + 2, keySize, Charset.forName("US-ASCII"))
                offset += 2 + keySize
                val valueSize = readUnsignedShort(offset)
                val value = ByteArray(valueSize)
                System.arraycopy(first, offset + 2, value, 0, valueSize)
                offset += 2 + valueSize
                third.add(MetaItem(valueType, key, value))
            } catch (e: IndexOutOfBoundsException) {
                Log.e("SIOFSMetaBlock", e.message, e)
            }
        }
        for (item in third) {
            // Value type 6 is int32; its first 4 bytes are the value.
            if (item.valueType == 6 && item.value.size >= 4 && !values.containsKey(item.key)) {
                values[item.key] = ByteBuffer.wrap(item.value, 0, 4).order(ByteOrder.LITTLE_ENDIAN).int
                Log.d("SIOFSMetaBlock", "${item.key} : ${values[item.key]}")
            }
        }
        second.width = values["depthSWWidth"] ?: 0
        second.height = values["depthSWHeight"] ?: 0
    }
}
