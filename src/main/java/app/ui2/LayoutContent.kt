/*
 * Returns a composable that wraps the content in a Box padded by the given window insets, with one
 * edge's inset subtracted again. The kind also picks which scope object the content receives:
 * PermissionLayoutScope for 0 and ContentLayoutScope otherwise.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.add
import androidx.compose.foundation.layout.windowInsetsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Density

// Pads the content by the insets, with the bottom (kind 0) or top (other kinds) inset cancelled out.
fun LayoutContent(
    insets: WindowInsets,
    density: Density,
    content: @Composable (Any) -> Unit,
    kind: Int,
): @Composable () -> Unit = {
    when (kind) {
        0 -> {
            // Adding a negative bottom inset of the same pixel size zeroes that edge; for example,
            // a 48 px bottom inset plus -48 gives 0, while left, top and right stay padded.
            val padding = insets.add(WindowInsets(bottom = -insets.getBottom(density)))
            Box(Modifier.windowInsetsPadding(padding)) {
                content(PermissionLayoutScope)
            }
        }
        else -> {
            // Here the top edge is zeroed the same way, so only the left, right and bottom insets
            // pad the content.
            val padding = insets.add(WindowInsets(top = -insets.getTop(density)))
            Box(Modifier.windowInsetsPadding(padding)) {
                content(ContentLayoutScope)
            }
        }
    }
}
