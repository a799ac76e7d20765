/*
 * Holds a paint style backed by a color source; the source supplies the alpha defaults, and the
 * color is always ColorUtils.NO_COLOR.
 */
package app.brush

import app.graphics.AlphaDefaults
import app.graphics.ColorSource
import app.graphics.ColorUtils

internal data class BrushStyle(val value: ColorSource, override val alpha: Float) : BrushPaint {
    override val defaults: AlphaDefaults get() = value
    override val color: Long get() = ColorUtils.NO_COLOR
}
