package app.layers

import android.view.View

/**
 * Holder of the row at position 0, the background image layer. It shows a fixed image icon and
 * is not draggable.
 */
internal class ImageLayerViewHolder(itemView: View) : LayerViewHolder(itemView)
