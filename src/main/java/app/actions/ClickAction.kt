package app.actions

import android.view.View
import app.layers.DraggableViewHolder
import app.layers.LayerListAdapter
import app.layers.LayerViewHolder
import app.model.action.ActionType

/**
 * A click action taking the clicked view; [kind] picks what [first] and [second] are.
 * Kind 3: the icon of a layer-list row ([first] the row's LayerViewHolder, [second] the
 * LayerListAdapter). On a layer row it asks to remove that layer (the adapter shows the confirm
 * prompt); on the background row it asks to change the background type.
 */
class ClickAction(private val kind: Int, private val first: Any?, private val second: Any?) : (View) -> Unit {

    override fun invoke(view: View) {
        when (kind) {
            3 -> {
                val holder = first as LayerViewHolder
                val adapter = second as LayerListAdapter
                val position = holder.adapterPosition
                // A holder that is no longer bound reports a negative position; the click is dropped.
                if (position < 0) return
                if (holder is DraggableViewHolder) {
                    adapter.removeLayer(position, false)
                } else {
                    adapter.host.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE)
                }
            }
        }
    }
}
