package app.feedback

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEvent
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.node.CompositionLocalConsumerModifierNode
import androidx.compose.ui.node.PointerInputModifierNode
import androidx.compose.ui.node.currentValueOf
import androidx.compose.ui.platform.LocalViewConfiguration
import androidx.compose.ui.unit.IntSize
import androidx.compose.foundation.interaction.PressInteraction.Cancel as RecoilCancel
import androidx.compose.foundation.interaction.PressInteraction.Press as RecoilPress
import androidx.compose.foundation.interaction.PressInteraction.Release as RecoilRelease

// Pointer-input node of the recoil effect. On the Main pass it:
//   - on press of a fresh pointer, emits a RecoilPress, reports true and
//     remembers the pointer;
//   - on move, forgets the pointer once it has moved beyond the touch slop
//     on either axis, and then emits a RecoilCancel for the held press, drops
//     it and reports false;
//   - on release, emits a RecoilRelease for the held press and reports false.
internal class RecoilPointerNode : Modifier.Node(), PointerInputModifierNode, CompositionLocalConsumerModifierNode {
    var enabled = false
    lateinit var interactionSource: MutableInteractionSource
    lateinit var onPressChanged: (Boolean) -> Unit
    var pressInteraction: RecoilPress? = null
    var pressedPointer: PointerInputChange? = null

    override fun onPointerEvent(pointerEvent: PointerEvent, pass: PointerEventPass, bounds: IntSize) {
        val changes = pointerEvent.changes
        // While disabled or on other passes nothing changes, so a held press and pointer keep
        // their values.
        if (!enabled || pass != PointerEventPass.Main) return
        when (pointerEvent.type) {
            // Only a pointer that has just gone down and is not consumed starts a press.
            PointerEventType.Press -> {
                // Only the first change is examined; any further pointers are ignored.
                val pointer = changes[0]
                // previousPressed rejects a pointer that was already down, and isConsumed one
                // another node handled.
                if (pointer.isConsumed || pointer.previousPressed || !pointer.pressed) return
                val interaction = RecoilPress(pointer.position)
                interactionSource.tryEmit(interaction)
                pressInteraction = interaction
                onPressChanged(true)
                pressedPointer = pointer
            }
            // Moving beyond the touch slop from the down position cancels the press.
            PointerEventType.Move -> {
                // A Move with no changes is ignored.
                val pointer = changes.getOrNull(0) ?: return
                val pos = pointer.position
                // Without a held press there is nothing to cancel.
                val interaction = pressInteraction ?: return
                pressedPointer?.let { down ->
                    val dp = down.position
                    val dx = kotlin.math.abs(dp.x - pos.x)
                    val dy = kotlin.math.abs(dp.y - pos.y)
                    val slop = currentValueOf(LocalViewConfiguration)
                    // Each axis is checked on its own: with touchSlop 8 px, a move of 6 px in x
                    // and 6 px in y stays within it.
                    if (dx > slop.touchSlop || dy > slop.touchSlop) pressedPointer = null
                }
                // pressInteraction is cleared here, so a later Move or Release emits nothing more
                // for the same press.
                if (pressedPointer == null) {
                    interactionSource.tryEmit(RecoilCancel(interaction))
                    pressInteraction = null
                    onPressChanged(false)
                }
            }
            PointerEventType.Release -> {
                // Emitted only for a press that was not cancelled.
                pressInteraction?.let { interactionSource.tryEmit(RecoilRelease(it)) }
                pressInteraction = null
                onPressChanged(false)
                pressedPointer = null
            }
        }
    }

    // Cancels the held press when pointer input is cancelled.
    override fun onCancelPointerInput() {
        pressInteraction?.let {
            interactionSource.tryEmit(RecoilCancel(it))
            onPressChanged(false)
        }
        pressInteraction = null
        pressedPointer = null
    }
}
