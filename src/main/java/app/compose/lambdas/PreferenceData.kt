/*
 * Holds the icon, on/off texts and summaries, enabled flag and optional callback for one
 * preference row.
 */
package app.compose.lambdas

import androidx.compose.ui.graphics.painter.Painter

internal data class PreferenceData(
    val painter: Painter,
    val textOn: String,
    val textOff: String,
    val summaryOn: String,
    val summaryOff: String,
    val enabled: Boolean,
    val onDepthIn: ((Boolean) -> Unit)?,
)
