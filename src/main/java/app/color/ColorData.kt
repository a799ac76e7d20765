package app.color

/**
 * One stop of a colour gradient: its position along the gradient (0..1) and its ARGB colour.
 */
data class ColorData(val position: Float, val color: Int)
