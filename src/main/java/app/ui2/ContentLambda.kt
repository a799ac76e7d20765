/*
 * Packs one of four composable bodies into a single object that is later invoked with a receiver.
 * The kind code set by whichever public constructor built it picks the body. Both captured values
 * are stored untyped and cast back in invoke, so the receiver must match the kind: an ActionButton
 * for kind 0, PaddingValues for kinds 1 and 3, and anything for kind 2, which ignores it. A
 * mismatched receiver fails with a ClassCastException.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import app.layout.LayoutMetrics
import app.panes.TwoPaneLayout
import app.picker.PickerActions
import app.picker.PickerOptions
import app.ui4.ButtonStyle

class ContentLambda private constructor(
    val capturedKind: Int,
    val capturedLabel: Any?,
    val capturedOnClick: Function<*>
) {
    /**
     * The first lambda is stored as capturedOnClick and the second as capturedLabel. invoke reads
     * them back the same way, so PickerActions still gets them in argument order.
     */
    constructor(first: () -> Unit, second: () -> Unit) : this(1, second, first)

    constructor(
        section: @Composable (Float) -> Unit,
        content: @Composable () -> Unit
    ) : this(3, section, content)

    constructor(text: String, onClick: () -> Unit) : this(0, text, onClick)

    constructor(style: ButtonStyle, content: @Composable () -> Unit) : this(2, style, content)

    @Suppress("UNCHECKED_CAST")
    @Composable
    operator fun invoke(receiver: Any?) {
        // The primary constructor is private, so only codes 0 to 3 can exist, and the else branch
        // serves kind 3.
        when (capturedKind) {
            0 -> {
                val errorMsg = capturedLabel as String
                val retry = capturedOnClick as () -> Unit
                (receiver as ActionButton).show(
                    text = errorMsg,
                    onClick = retry,
                    modifier = Modifier
                )
            }

            1 -> {
                val paddingValues = receiver as PaddingValues
                val first = capturedOnClick as () -> Unit
                val second = capturedLabel as () -> Unit
                PickerOptions(
                    content = { PickerActions(first, second) },
                    modifier = Modifier.Companion.padding(paddingValues).fillMaxSize()
                )
            }

            2 -> {
                val style = capturedLabel as ButtonStyle
                val content = capturedOnClick as @Composable () -> Unit
                // Merges only the style's font size into the current text style for the content.
                ProvideTextStyle(TextStyle(fontSize = style.fontSize)) {
                    content()
                }
            }

            else -> {
                val paddingValues = receiver as PaddingValues
                val section = capturedLabel as @Composable (Float) -> Unit
                val content = capturedOnClick as @Composable () -> Unit
                val width = LayoutMetrics.currentWidth()
                val threshold = LayoutMetrics.twoPaneThreshold
                // Wide screens show the section and the content side by side.
                if (width > threshold) {
                    // Above the threshold, TwoPaneLayout gets the range from the threshold to the
                    // current width. For instance, a threshold of 600 and a width of 840 pass
                    // 600..840.
                    TwoPaneLayout(
                        threshold..width,
                        { section(1f) },
                        Modifier.Companion.padding(paddingValues),
                        { content() }
                    )
                } else {
                    // At or below the threshold, the section sits centred in a box exactly
                    // threshold wide, above the content.
                    Column(modifier = Modifier.Companion.padding(paddingValues)) {
                        Box(
                            modifier = Modifier.Companion.width(threshold),
                            contentAlignment = Alignment.Companion.Center
                        ) {
                            section(1f)
                        }
                        content()
                    }
                }
            }
        }
    }
}
