/*
 * Builds the composable body that a collapsing layout slot receives, choosing its lambda shape by
 * kind. The untyped content is cast to the composable shape that the kind expects, so callers must
 * pass a lambda that matches the kind.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

// Kind 0 yields a padded full-size column around the content; other kinds yield the collapsing layout body.
@Suppress("UNCHECKED_CAST")
fun CollapsingLayoutContent(content: Any, kind: Int): Any = when (kind) {
    0 -> @Composable { innerPadding: PaddingValues ->
        Column(
            Modifier.padding(innerPadding).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Weight 1 makes the box take all the column height that is left after any other
            // children.
            Box(Modifier.weight(1f)) {
                val body = content as @Composable (ScreenContentScope) -> Unit
                body(ScreenContentScope)
            }
        }
    }
    else -> @Composable { _: androidx.compose.foundation.layout.a_2 ->
        val body = content as @Composable () -> Unit
        // This branch ignores its scope argument and invokes the content with no arguments.
        body()
    }
}
