/*
 * Holds a typeface result that starts at the given initial value and is read through getValue.
 * loadFont casts each font to DeviceFont and then, whether it succeeds or fails, reports
 * completion.
 */
package app.storage.prefs

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.isActive

class AsyncFontState(
    val fonts: List<DeviceFont>,
    initialValue: Any?,
    requestTypeface: TypefaceRequest,
    platformFontLoader: A0.c_2,
    val onAsyncCompletion: (Any) -> Unit,
    preferences: FeatureManager
) : W.P0_2<Any?> {
    val result: W.i0_2<Any?> = W.w_2.o(initialValue)
    var cacheable = true

    override fun getValue(): Any? {
        return this.result.getValue()
    }

    suspend fun loadFont() {
        try {
            // each entry must be a device font; nothing is loaded here
            for (index in 0 until fonts.size) {
                fonts[index] as DeviceFont
            }
        } finally {
            // This is read before reporting so the callback learns whether the coroutine was
            // cancelled. The finally block also runs when a cast throws, so completion is reported
            // on failure too.
            val isActive = coroutineContext.isActive
            this.cacheable = false
            this.onAsyncCompletion
                .invoke(CompletedTypefaceResult(this.result.getValue(), isActive))
        }
    }
}
