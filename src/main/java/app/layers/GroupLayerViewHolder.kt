package app.layers

import android.view.View

/**
 * Holder of every layer row after position 0. It can be dragged, and isDraggingItem is true while
 * it is being dragged.
 */
internal class GroupLayerViewHolder(itemView: View) : LayerViewHolder(itemView), DraggableViewHolder {
    var isDraggingItem: Boolean = false
}
