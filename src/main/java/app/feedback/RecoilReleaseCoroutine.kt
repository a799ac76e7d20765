/*
 * Suspends in tap detection while enabled and hands each tap to a callback that holds the bounded
 * flag and the pressed state.
 */
package app.feedback

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

// When enabled, passes taps to a NotifyInverseCallback.
internal suspend fun recoilReleaseCoroutine(
    pointerScope: PointerInputScope,
    enabled: Boolean,
    boundedRipple: Boolean,
    pressedState: MutableState<*>,
) {
    // When disabled, no taps are detected at all.
    if (!enabled) return

    val releaseCoroutine = NotifyInverseCallback(boundedRipple, pressedState)
    // Runs until cancelled and calls the callback once per completed tap.
    pointerScope.detectTapGestures(onTap = releaseCoroutine)
}
