/*
 * The three callbacks share pressState, pressInteraction and onPressed, so drag start, each
 * horizontal step and the drag end all act on the same state. The function stays suspended inside
 * gesture detection until its pointer-input coroutine is cancelled.
 */
package app.feedback

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import app.gesture.DragStartCallback
import app.gesture.DragUpdateCallback
import kotlinx.coroutines.CoroutineScope

// When enabled, hands horizontal drag gestures to the start, update and end callbacks.
internal suspend fun recoilPressCoroutine(
    pointerScope: PointerInputScope,
    enabled: Boolean,
    interactionSource: State<Float>,
    pressInteraction: MutableIntState,
    pressState: MutableFloatState,
    coroutineScope: CoroutineScope,
    radius: MutableState<*>,
    onPressed: MutableState<*>,
    colorState: MutableState<*>,
    boundedRipple: Boolean,
) {
    // When disabled, the function returns at once and no drag detection runs for this
    // pointer-input block.
    if (!enabled) return

    val pressEmitter = DragStartCallback(interactionSource, pressInteraction, pressState, 3)
    val initBlock = ColorScheme(coroutineScope, pressState, pressInteraction, radius, onPressed, colorState, boundedRipple)
    val postPress = DragUpdateCallback(pressState, pressInteraction, onPressed)

    // No onDragCancel is passed, so a cancelled drag uses the library's default no-op and the end
    // callback does not run.
    pointerScope.detectHorizontalDragGestures(
        onDragStart = pressEmitter,
        onDragEnd = initBlock,
        onHorizontalDrag = postPress,
    )
}
