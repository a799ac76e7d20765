/*
 * Keeps HeapNode entries in an array-backed binary min-heap ordered by compareTo. Each node stores
 * its own slot index and a back-reference to the heap, so it can be removed where it sits. insert
 * appends the node and sifts it up. removeAtIndex moves the last element into the hole and sifts
 * it down or up. swap keeps every node's index field matching its slot, and the element count is
 * read and written through sizeUpdater.
 */
package app.coroutines

import app.tasks.HeapNode
import app.tasks.HeapOwner
import java.util.Arrays
import java.util.concurrent.atomic.AtomicIntegerFieldUpdater

open class ThreadSafeHeap {
  @JvmField
  var items : Array<HeapNode?>? = null
  @Volatile
  private var `_size$volatile` = 0

  fun insert(queue : HeapNode) {
    queue.setHeap(this as HeapOwner)
    var items = items
    val sizeUpdater = sizeUpdater
    if (items == null) {
      // The first insert allocates four slots, and a full array doubles afterwards, for example
      // from 4 to 8 slots.
      items = arrayOfNulls<HeapNode>(4)
      this.items = items
    } else if (sizeUpdater[this] >= items.size) {
      items = Arrays.copyOf(items, sizeUpdater[this] * 2)
      this.items = items
    }
    items[sizeUpdater[this]] = queue
    queue.index = sizeUpdater[this]
    sizeUpdater.set(this, sizeUpdater[this] + 1)
    siftUp(sizeUpdater[this] - 1)
  }

  fun removeAtIndex(index : Int) : HeapNode {
    val items = items!!
    val sizeUpdater = sizeUpdater
    sizeUpdater.set(this, sizeUpdater[this] - 1)
    // If the removed slot is not the last one, the last element is swapped into it. It then moves
    // down when it is not smaller than its parent, and up otherwise.
    if (index < sizeUpdater[this]) {
      swap(index, sizeUpdater[this])
      var j = (index - 1).div(2)
      if (index <= 0 || items[index]!!.compareTo(items[j]!!) >= 0) {
        var i = index
        while (true) {
          j = i * 2 + 1
          if (j >= sizeUpdater[this]) break
          // The smaller child is chosen so that the parent stays no greater than both children.
          if (j + 1 < sizeUpdater[this] && items[j + 1]!!.compareTo(items[j]!!) < 0) {
            ++j
          }
          if (items[i]!!.compareTo(items[j]!!) <= 0) break
          swap(i, j)
          i = j
        }
      } else {
        swap(index, j)
        siftUp(j)
      }
    }
    // After the decrement, the removed node is in the old last slot. It is detached from the heap,
    // its index is set to -1 and its slot is cleared.
    val result = items[sizeUpdater[this]]!!
    result.setHeap(null)
    result.index = -1
    items[sizeUpdater[this]] = null
    return result
  }

  fun siftUp(index : Int) {
    var index = index
    while (index > 0) {
      val items = items!!
      val parent = (index - 1).div(2)
      if (items[parent]!!.compareTo(items[index]!!) <= 0) break
      swap(index, parent)
      index = parent
    }
  }

  fun swap(i : Int, j : Int) {
    val items = items!!
    val toB = items[j]!!
    val toA = items[i]!!
    items[i] = toB
    items[j] = toA
    toB.index = i
    toA.index = j
  }

  companion object {
    @JvmField
    val sizeUpdater : AtomicIntegerFieldUpdater<ThreadSafeHeap> =
      AtomicIntegerFieldUpdater.newUpdater(ThreadSafeHeap::class.java, "_size\$volatile")
  }
}
