/*
 * While attached, the node owns an alpha Animatable that starts at 1f. It delegates to the press
 * handler and, when present, to the draw node; both are added in onAttach and removed in onDetach.
 * Interaction states reach it through RecoilCallback kind 1, and drawing reaches the child node
 * through RecoilCallback kind 0, which is handed to the draw strategy.
 */
package app.feedback

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.DrawModifierNode
import app.draw.DrawStrategy
import app.interaction.InteractionState
import app.interaction.InteractionStateNode
import app.lambda.NodeLambda
import app.util.WindowManagerSupplier

// Indication node of the recoil effect. It tracks the interaction state and,
// when a shape is given, delegates the recoil drawing to a RecoilDrawNode.
// Drawing goes through the draw strategy unless the node is disabled.
internal class RecoilIndicationNode(
    interactionSource: InteractionSource,
    var enabled: Boolean,
    var radius: Float,
    var color: Shape?,
    var rippleColor: ColorProducer,
    var ripple: PaddingValues,
    var feedbackAlpha: () -> Float,
    var drawStrategy: DrawStrategy,
) : DelegatingNode(), DrawModifierNode, CompositionLocalConsumerModifierNode {

    var alpha: Animatable<Float, AnimationVector1D>? = null
    var pressInteraction: InteractionState = InteractionState.Idle
    /**
     * Each new state is stored in pressInteraction, and feedback is launched only when the state
     * changed while the node is attached and enabled.
     */
    val pressHandler: InteractionStateNode = InteractionStateNode(interactionSource, RecoilCallback(this, 1))

    /**
     * Decided once at construction, so later assigning or clearing `color` neither creates nor
     * removes the draw node. The node's enabled check and its padding source both point back to
     * this node.
     */
    val recoilNode: RecoilDrawNode? = color?.let {
        RecoilDrawNode(
            interactionSource = interactionSource,
            isEnabled = FeedbackStateGetter(this, 0),
            colorProducer = WindowManagerSupplier(6, it),
            color = rippleColor,
            feedbackAlpha = feedbackAlpha,
            enabledProvider = FeedbackStateGetter(this, 1),
        )
    }

    /**
     * Reassigning this does not change the source already given to pressHandler and recoilNode.
     */
    var interactionSource: InteractionSource = interactionSource

    override fun onAttach() {
        alpha = Animatable(1.0f)
        delegate(pressHandler)
        // A null shape means there is no child draw node, so only the press handler is delegated.
        recoilNode?.let { delegate(it) }
    }

    override fun onDetach() {
        alpha = null
        undelegate(pressHandler)
        recoilNode?.let { undelegate(it) }
    }

    /**
     * When disabled, only the content is drawn and the strategy is bypassed.
     */
    override fun ContentDrawScope.draw() {
        if (!enabled) {
            drawContent()
            return
        }
        // Kind 0 of the callback draws recoilNode into the scope it is given, and it does nothing
        // when there is no shape.
        drawStrategy.draw(
            this,
            NodeLambda(2, this@RecoilIndicationNode),
            RecoilCallback(this@RecoilIndicationNode, 0),
        )
    }

}
