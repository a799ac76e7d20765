package app.feedback

import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.observeReads
import app.color.ColorHolder
import app.draw.DrawStrategy
import app.util.WindowManagerSupplier

// Node created by RecoilIndication for one interaction source. It runs the
// same observed block on attach and whenever the observed reads change.
internal class RecoilNode(
    val interactionSource: InteractionSource,
    val color: ColorHolder,
    val radius: FloatProvider,
    val colorProducer: WindowManagerSupplier,
    val drawStrategy: DrawStrategy,
) : DelegatingNode(), CompositionLocalConsumerModifierNode, ObserverModifierNode {
    /**
     * observeReads tracks only the reads of that one run, so it is called again to keep observing.
     */
    override fun onObservedReadsChanged() {
        observeReads(NodeReadObserver(this, 0))
    }

    override fun onAttach() {
        observeReads(NodeReadObserver(this, 0))
    }

}
