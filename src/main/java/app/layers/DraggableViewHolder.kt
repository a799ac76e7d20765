package app.layers

/**
 * Marks list holders whose item can be picked up and dragged; the background image holder at
 * position 0 is not one of them.
 */
internal interface DraggableViewHolder
