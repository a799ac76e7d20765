/*
 * Base row holder for the layer list. It looks up the badge, thumbnail and icon views once, and
 * carries the drag state that the adapter attaches to it.
 */
package app.layers

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.drag.DragState

internal abstract class LayerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var dragState: DragState? = null
    val badge: ImageView = itemView.findViewById(R.id.badgeImageView)
    val thumbnail: ImageView = itemView.findViewById(R.id.thumbnailImageView)
    val icon: ImageView = itemView.findViewById(R.id.iconImageView)

    init {
        thumbnail.clipToOutline = true
    }
}
