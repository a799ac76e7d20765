package app.feedback

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.Placeable

// Placement block of a layout: both placeables are centred vertically in the
// layout height; the second is shifted right by the offset fraction times the
// stored width.
internal class RecoilLayoutBlock(
    val placeable: Placeable,
    val placeableHeight: Int,
    val secondPlaceable: Placeable,
    val offsetState: State<Float>,
    val density: MutableIntState,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(layout: Placeable.PlacementScope) {
        val h = placeableHeight
        with(layout) {
            // Integer division: layout height 50 and placeable height 21 give y = 14.
            placeable.place(0, (h - placeable.height) / 2)
            // Example: offset 0.5 and a stored value of 300 give x = 150; the product is truncated
            // toward zero.
            val offsetX = (offsetState.value * density.intValue).toInt()
            secondPlaceable.place(offsetX, (h - secondPlaceable.height) / 2)
        }
    }
}
