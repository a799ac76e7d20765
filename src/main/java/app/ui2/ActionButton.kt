/*
 * Renders a full-width filled button with the given label inside a centred box whose vertical
 * padding follows the current screen type. The caller's modifier goes to the button, not the
 * surrounding box, and gets a fixed height and full width added to it.
 */
package app.ui2

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.seekbar.AppUtils
import app.ui.seekbar.DpUtils
import app.ui4.ButtonDefaults
import tokens.ColorPalette

object ActionButton {
    @Composable
    fun show(
        text: String,
        onClick: () -> Unit,
        modifier: Modifier
    ) {
        // The vertical padding depends on the position of the current screen type.
        val vertical = when (AppUtils.screenType().ordinal) {
            4 -> 48.0.dp
            5 -> 24.0.dp
            else -> 20.0.dp
        }
        // Horizontal padding is a fixed 32dp per side. For example, ordinal 5 gives 32dp left and
        // right and 24dp above and below.
        val innerPadding = PaddingValues(32.0.dp, vertical)
        Box(
            modifier = Modifier.Companion
                .fillMaxWidth()
                .padding(innerPadding),
            contentAlignment = Alignment.Companion.Center
        ) {
            // The button is always enabled and gets no elevation and no interaction source.
            DpUtils.FilledButton(
                onClick = onClick,
                modifier = modifier
                    .height(52.0.dp)
                    .fillMaxWidth(),
                enabled = true,
                colors = ButtonDefaults.colors(ColorPalette.primary),
                elevation = null,
                interactionSource = null,
                content = { Text(text) }
            )
        }
    }
}
