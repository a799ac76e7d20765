/*
 * Describes a recoil press-feedback node for Compose's modifier system. create builds a
 * RecoilIndicationNode once, when the modifier is attached. When a new element compares unequal to
 * the previous one, update copies every field onto the existing node instead of rebuilding it.
 * equals and hashCode therefore decide when updates happen, and they cover every constructor
 * property. Color and ripple alpha reach the node as lambdas that return the current values.
 */
package com.samsung.sesl.compose.foundation

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.node.ModifierNodeElement
import app.feedback.FeedbackAlpha
import app.feedback.RecoilIndicationNode
import app.ui.seekbar.DpUtils

class SeslRecoilModifierElement(
    val interactionSource: MutableInteractionSource,
    val enabled: Boolean,
    val scale: Float,
    @get:JvmName("getFeedbackColor") val feedbackColor: Color,
    val feedbackShape: Shape?,
    val feedbackMargin: PaddingValues,
    val drawStrategy: DpUtils
) : ModifierNodeElement<RecoilIndicationNode>() {
    override fun create(): RecoilIndicationNode =
        RecoilIndicationNode(
            interactionSource = interactionSource,
            enabled = enabled,
            radius = scale,
            shape = feedbackShape,
            color = { feedbackColor },
            margin = feedbackMargin,
            rippleAlpha = { FeedbackAlpha.defaults },
            drawStrategy = drawStrategy
        )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeslRecoilModifierElement) return false
        if (interactionSource != other.interactionSource) return false
        if (enabled != other.enabled) return false
        if (scale != other.scale) return false
        if (feedbackColor != other.feedbackColor) return false
        if (feedbackShape != other.feedbackShape) return false
        if (feedbackMargin != other.feedbackMargin) return false
        if (FeedbackAlpha.defaults != FeedbackAlpha.defaults) return false
        if (drawStrategy != other.drawStrategy) return false
        return true
    }

    override fun hashCode(): Int {
        var result = interactionSource.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + scale.hashCode()
        result = 31 * result + feedbackColor.hashCode()
        // feedbackShape may be null; Kotlin's nullable hashCode then gives 0, consistent with
        // equals treating two null shapes as equal.
        result = 31 * result + feedbackShape.hashCode()
        result = 31 * result + feedbackMargin.hashCode()
        result = 31 * result + FeedbackAlpha.defaults.hashCode()
        result = 31 * result + drawStrategy.hashCode()
        return result
    }

    override fun update(node: RecoilIndicationNode) {
        node.radius = scale
        // Press tracking is rewired only when the source actually changes. This keeps the node,
        // its press handler and any nested recoil node all observing the same source.
        if (node.interactionSource != interactionSource) {
            node.interactionSource = interactionSource
            node.pressHandler.interactionSource = interactionSource
            node.recoilNode?.let { recoil ->
                if (recoil.interactionSource != interactionSource) {
                    recoil.interactionSource = interactionSource
                    recoil.pressHandler.interactionSource = interactionSource
                }
            }
        }
        node.shape = feedbackShape
        // A fresh lambda is installed on every update, even when the color is unchanged.
        node.color = { feedbackColor }
        node.margin = feedbackMargin
        node.enabled = enabled
        node.rippleAlpha = { FeedbackAlpha.defaults }
        node.drawStrategy = drawStrategy
    }

    override fun toString(): String =
        "SeslRecoilModifierElement(interactionSource=$interactionSource, " +
            "enabled=$enabled, " +
            "scale=$scale, " +
            "feedbackColor=$feedbackColor, " +
            "feedbackShape=$feedbackShape, " +
            "feedbackMargin=$feedbackMargin, " +
            "feedbackAlpha=${FeedbackAlpha.defaults}, " +
            "drawStrategy=$drawStrategy)"
}
