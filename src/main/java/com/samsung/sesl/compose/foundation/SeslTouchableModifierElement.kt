/*
 * Describes a pointer-handling node for Compose. create builds a RecoilPointerNode from the three
 * properties, and update copies them onto an existing node when a new element compares unequal.
 * onTouchDown is stored as the node's onPressChanged.
 */
package com.samsung.sesl.compose.foundation

import X6.k_2
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.node.ModifierNodeElement
import app.feedback.RecoilPointerNode

class SeslTouchableModifierElement(
    val enabled: Boolean,
    val interactionSource: MutableInteractionSource,
    val onTouchDown: k_2
) : ModifierNodeElement<RecoilPointerNode>() {

    override fun create(): RecoilPointerNode =
        RecoilPointerNode().apply {
            this.enabled = this@SeslTouchableModifierElement.enabled
            this.interactionSource = this@SeslTouchableModifierElement.interactionSource
            this.onPressChanged = this@SeslTouchableModifierElement.onTouchDown
        }

    override fun update(node: RecoilPointerNode) {
        // All three fields are overwritten every time, unlike the recoil element, which rewires
        // its press handler only when the source changes.
        node.enabled = enabled
        node.interactionSource = interactionSource
        node.onPressChanged = onTouchDown
    }

    override fun hashCode(): Int {
        var result = enabled.hashCode()
        result = 31 * result + interactionSource.hashCode()
        // Hashing and equality both include onTouchDown, so passing a new instance that is not
        // equal to the previous one marks the element changed and triggers update.
        result = 31 * result + onTouchDown.hashCode()
        return result
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeslTouchableModifierElement) return false
        if (enabled != other.enabled) return false
        if (interactionSource != other.interactionSource) return false
        if (onTouchDown != other.onTouchDown) return false
        return true
    }

    override fun toString(): String =
        "SeslTouchableModifierElement(enabled=$enabled, interactionSource=$interactionSource, onTouchDown=$onTouchDown)"
}
