/*
 * Builds each RecoilNode from holder objects that are created once in the constructor and passed
 * to every node. Because of that, all nodes from one indication read the same color, radius and
 * shape holders.
 */
package app.feedback

import androidx.compose.foundation.IndicationNodeFactory
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.DelegatableNode
import app.color.ColorHolder
import app.draw.DrawStrategy
import app.util.WindowManagerSupplier

// Indication factory that creates a RecoilNode for each interaction source.
// Equality covers radius, shape and color, but not the draw strategy.
internal class RecoilIndication(
    colorValue: Long,
    radius: Float,
    colorProducer: Shape,
    val drawStrategy: DrawStrategy,
) : IndicationNodeFactory {
    val color = ColorHolder(colorValue)
    val radius = FloatProvider(radius)
    /**
     * Wraps the shape with the same tag 6 that RecoilIndicationNode uses for its shape supplier.
     */
    val colorProducer = WindowManagerSupplier(6, colorProducer)

    /**
     * Every call returns a new node, but all nodes share the three holders and the draw strategy.
     */
    override fun create(interactionSource: InteractionSource): DelegatableNode =
        RecoilNode(interactionSource, color, radius, colorProducer, drawStrategy)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RecoilIndication) return false
        return radius == other.radius &&
            colorProducer == other.colorProducer &&
            color == other.color
    }

    /**
     * Combines the same three fields as equals, in the order radius, shape, color, so equal
     * indications get equal hashes.
     */
    override fun hashCode(): Int =
        (((radius.hashCode() * 31) + colorProducer.hashCode()) * 31) + color.hashCode()
}
