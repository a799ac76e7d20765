/*
 * Walks a persistent vector trie in both directions. The trie is stored as nested arrays of 32
 * slots, five index bits per level. path holds one node per level, from the root down to the leaf
 * that contains index. Both moves call alignPath, which refills only the levels whose slot wrapped
 * around. pendingEnd marks index == size, so that previous() can read the last element without
 * moving the path.
 */
package app.trie

import app.collections.extractBits
import java.util.NoSuchElementException

internal class PersistentTrieIterator(root: Array<Any?>, index: Int, size: Int, @JvmField var height: Int) : PersistentIteratorBase(index, size) {
    @JvmField var path: Array<Any?> = arrayOfNulls<Any?>(height)
    /**
     * While true, path still points at the leaf holding element size − 1.
     */
    @JvmField var pendingEnd: Boolean = index == size

    init {
        path[0] = root
        // At the end position, the path is filled for the last element, because index itself has
        // no slot.
        fillPath(if (index == size) index - 1 else index, 1)
    }

    /**
     * The low five bits of index select the slot within the current leaf.
     */
    fun currentElement(): Any? = (path[height - 1] as Array<Any?>)[index and 0x1F]

    // Walks down from startLevel, picking the child slot for elementIndex at each level
    fun fillPath(elementIndex: Int, startLevel: Int) {
        var shift = (height - startLevel) * 5
        for (level in startLevel..<height) {
            path[level] = (path[level - 1] as Array<Any?>)[extractBits(elementIndex, shift)]
            shift -= 5
        }
    }

    // Rebuilds only the levels whose slot wrapped around to targetSlot
    fun alignPath(targetSlot: Int) {
        var shift = 0
        // Counts, in steps of 5 bits, how many of index's lowest slots equal targetSlot.
        while (extractBits(index, shift) == targetSlot) shift += 5
        if (shift > 0) {
            val startLevel = height - 1 - (shift / 5)
            fillPath(index, startLevel + 1)
        }
    }

    override fun next(): Any? {
        if (!hasNext()) throw NoSuchElementException()
        val result = currentElement()
        index++
        if (index == size) {
            pendingEnd = true
            return result
        }
        alignPath(targetSlot = 0)
        return result
    }

    override fun previous(): Any? {
        if (!hasPrevious()) throw NoSuchElementException()
        index--
        if (pendingEnd) {
            pendingEnd = false
            return currentElement()
        }
        alignPath(targetSlot = 31)
        return currentElement()
    }
}
