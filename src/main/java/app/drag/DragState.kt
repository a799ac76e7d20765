package app.drag

import app.layers.LayerListAdapter

/**
 * What a layer-list drag started from: the adapter position when the drag began, whether that
 * layer was the selected one, and whether another layer was selected. LayerTouchCallback fills it
 * in onSelectedChanged and reads it back in clearView to work out where focus moves.
 */
internal class DragState(val adapter: LayerListAdapter) {
    var position: Int = -1
    var isSelected: Boolean = false
    var hasSelection: Boolean = false
}
