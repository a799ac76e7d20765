/*
 * Turns layer clipping on only when flag is false and provider returns true.
 */
package ui.callbacks

import graphics.GraphicsLayerScope

class FlagLambda(
    val flag: Boolean,
    val provider: () -> Boolean,
) : (GraphicsLayerScope) -> Unit {
    override fun invoke(p1: GraphicsLayerScope) {
        p1.setClip(!flag && provider())
    }
}
