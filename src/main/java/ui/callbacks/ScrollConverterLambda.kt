/*
 * Mode 0 maps an IntSize's width through converter into the x of an IntOffset; any other mode
 * wraps converter and the scope in a SnapshotRecord with a new id.
 */
package ui.callbacks

import app.ui.seekbar.IntOffset
import app.ui.seekbar.IntSize
import snapshot.SnapshotRecord
import snapshot.SnapshotIds
import snapshot.SnapshotScope

class ScrollConverterLambda(
    val mode: Int,
    val converter: (Int) -> Int,
) : (Any) -> Any {
    override fun invoke(p1: Any): Any = when (mode) {
        0 -> {
            // x comes from the converted width, y stays 0
            val packedSize = (p1 as IntSize).packed
            IntOffset((converter((packedSize shr 32).toInt()).toLong() shl 32) or (0L and 0xFFFFFFFFL))
        }

        else -> {
            val snapshotScope = p1 as SnapshotScope
            // The lock makes the read and increment one step, so concurrent calls here get
            // distinct ids.
            val id = synchronized(SnapshotIds.lock) { SnapshotIds.nextId++ }
            SnapshotRecord(id, snapshotScope, converter)
        }
    }
}
