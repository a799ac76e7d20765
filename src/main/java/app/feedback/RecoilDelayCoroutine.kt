package app.feedback

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

// Waits 100 ms and then, if the enabled state is still set, reports 1f when
// pressed and 0f otherwise to the current callback.
internal suspend fun recoilDelayCoroutine(
    pressed: Boolean,
    enabledState: MutableState<Boolean>,
    onChange: MutableState<(Float) -> Unit>,
) {
    delay(100L)
    // Checked after the delay, so disabling within the 100 ms suppresses the report.
    if (enabledState.value) {
        // The callback is read after the delay, so whichever one is current then receives the
        // value.
        onChange.value.invoke(if (pressed) 1.0f else 0.0f)
    }
}
