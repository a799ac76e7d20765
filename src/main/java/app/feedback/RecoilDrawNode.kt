/*
 * Draws the recoil outline on top of the node's content and follows press state through a
 * delegated InteractionStateNode that is added on attach and removed on detach. The outline alpha
 * comes from an Animatable that exists only while attached. Shape, color and padding are read on
 * every draw, so changes in them show on the next frame without rebuilding the node.
 */
package app.feedback

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.translate
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.DelegatingNode
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalLayoutDirection
import app.interaction.InteractionState
import app.interaction.InteractionStateNode
import app.lambda.NodeCallback
import app.util.WindowManagerSupplier

// Draw node of the recoil effect: after the content it draws the shape's
// outline, grown by the owner's padding, in the produced color with the
// animated alpha.
internal class RecoilDrawNode(
    var interactionSource: InteractionSource,
    val isEnabled: FeedbackStateGetter,
    val colorProducer: WindowManagerSupplier,
    val color: ColorProducer,
    val feedbackAlpha: () -> Float,
    val enabledProvider: FeedbackStateGetter,
) : DelegatingNode(), DrawModifierNode, CompositionLocalConsumerModifierNode {

    // Alpha of the drawn outline; null while detached, which draws with alpha 0.
    var feedbackAnimatable: Animatable<Float, AnimationVector1D>? = null
    var pressInteraction: InteractionState = InteractionState.Idle
    /**
     * Built once with this node as its callback target, but it receives interactions only while it
     * is delegated in onAttach.
     */
    val pressHandler: InteractionStateNode = InteractionStateNode(interactionSource, NodeCallback(10, this))

    override fun onAttach() {
        // Starts at 0f, so the outline stays invisible until the alpha is animated upward.
        feedbackAnimatable = Animatable(0.0f)
        delegate(pressHandler)
    }

    override fun onDetach() {
        // Dropping the Animatable makes any later drawRecoil call fall back to alpha 0.
        feedbackAnimatable = null
        undelegate(pressHandler)
    }

    /**
     * The content is drawn exactly once on either branch, and the outline is added after it only
     * when isEnabled() is true and LocalSuppressRecoil is false.
     */
    override fun ContentDrawScope.draw() {
        if (isEnabled()) {
            val hasExternalOverride = currentValueOf(LocalSuppressRecoil)
            if (!hasExternalOverride) {
                drawContent()
                drawRecoil(this)
                return
            }
        }
        drawContent()
    }

    // The outline covers the size plus the horizontal and vertical padding and
    // is drawn shifted by the left and top padding.
    fun drawRecoil(scope: DrawScope) {
        val layoutDirection = currentValueOf(LocalLayoutDirection)
        // The padding comes from the owning RecoilIndicationNode's ripple values and is resolved
        // against the current layout direction.
        val spec = enabledProvider.owner.ripple
        val left = spec.calculateLeftPadding(layoutDirection)
        val horizontal = spec.calculateRightPadding(layoutDirection) + left
        val top = spec.calculateTopPadding()
        // Example: with left 4dp, right 6dp and density 2, horizontal is 10dp, so the outline is
        // 20px wider than the node and is shifted 8px left, overhanging 8px on the left and 12px
        // on the right.
        val vertical = spec.calculateBottomPadding() + top
        with(scope) {
            // The supplier must hold a Shape, because the cast fails otherwise;
            // RecoilIndicationNode builds it from a Shape.
            val outline = (colorProducer.value as Shape).createOutline(
                Size(size.width + horizontal.toPx(), size.height + vertical.toPx()),
                layoutDirection,
                currentValueOf(LocalDensity),
            )
            translate(
                -spec.calculateLeftPadding(layoutDirection).toPx(),
                -spec.calculateTopPadding().toPx(),
            ) {
                // The color is produced anew on every draw, so color changes apply without
                // rebuilding the outline.
                drawOutline(outline, color(), feedbackAnimatable?.value ?: 0f)
            }
        }
    }
}
