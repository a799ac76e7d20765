/*
 * Places node during layout at its base offset shifted by the sum of two packed offsets, passing
 * callback on to placeAt.
 */
package ui.callbacks

import app.layer.LayoutNode
import app.layer.LayoutNodeRenderer
import app.ui.seekbar.IntOffset

/**
 * Places [node] at the component-wise sum of two packed offsets.
 */
class OffsetAddLambda(
    val node: LayoutNode,
    val startOffset: Long,
    val endOffset: Long,
    val callback: SwitchLambda,
) : (Any) -> Unit {
    override fun invoke(p1: Any) {
        val scope = p1 as LayoutNodeRenderer
        LayoutNodeRenderer.preparePlacement(scope, node)
        val x = (startOffset shr 32).toInt() + (endOffset shr 32).toInt()
        // x sits in the high 32 bits and y in the low 32: offsets (3, 4) and (5, -1) give (8, 3).
        val y = (startOffset and 0xFFFFFFFFL).toInt() + (endOffset and 0xFFFFFFFFL).toInt()
        node.placeAt(IntOffset.plus((x.toLong() shl 32) or (y.toLong() and 0xFFFFFFFFL), node.baseOffset), 0f, callback)
    }
}
