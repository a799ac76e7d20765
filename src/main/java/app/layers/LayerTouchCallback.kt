/*
 * Drives drag reordering of the layer list through ItemTouchHelper. onSelectedChanged records
 * where a drag started and how the dragged row relates to the selected layer. onMove reorders both
 * the list items and the host layers each time the row passes another. onChildDraw lifts, moves
 * and clamps the row and animates every live row. clearView puts the row back and refocuses the
 * selected layer at its new index. The adapter field must be set before any drag, because onMove
 * and clearView cast it without a null check.
 */
package app.layers

import android.graphics.Canvas
import android.view.animation.PathInterpolator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

internal class LayerTouchCallback : ItemTouchHelper.Callback() {
    var adapter: LayerListAdapter? = null
    /** Adapter position a drag started from; -1 while nothing is dragged. */
    var dragFromPosition: Int = -1

    /** Group layer rows are dragged up and down; the background row at position 0 stays put. */
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        makeMovementFlags(if (viewHolder is DraggableViewHolder) ItemTouchHelper.UP or ItemTouchHelper.DOWN else 0, 0)

    /** Moves the dragged layer to the target's position, in the list and in the layers (draw order). */
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Refusing non-draggable targets keeps the background row at position 0 in place.
        if (target !is DraggableViewHolder) return false
        val from = viewHolder.adapterPosition
        val to = target.adapterPosition
        with(adapter as LayerListAdapter) {
            // Moving from 3 to 1 takes the item out of index 3 and inserts it at 1, so the old
            // items 1 and 2 shift down to 2 and 3.
            items.add(to, items.removeAt(from))
            notifyItemMoved(from, to)
            // Keeps the host's layer order in step with the list rows.
            host.moveLayer(from, to)
        }
        return true
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        val view = viewHolder.itemView
        // Restore the z value saved when the drag started
        (view.getTag(R.id.tagId) as? Float)?.let { view.z = it }
        // Clearing the tag lets the next drag save its own original z in onChildDraw.
        view.setTag(R.id.tagId, null)
        // The translations were set by onChildDraw and must be reset because the view can be
        // reused.
        view.translationX = 0f
        view.translationY = 0f
        if (viewHolder is DraggableViewHolder) {
            (viewHolder as GroupLayerViewHolder).apply {
                itemView.isActivated = false
                dragState?.run {
                    // If the dragged row was itself selected, the selection follows it to its drop
                    // position.
                    var selectedIndex = viewHolder.adapterPosition
                    with(adapter as LayerListAdapter) {
                        val currentSelected = host.selectedLayerIndex
                        // With no selected layer, nothing is refocused.
                        if (currentSelected == -1) return@with

                        if (!isSelected) {
                            if (hasSelection) {
                                if (currentSelected < -1) return@with
                                val oldPos = position
                                val newPos = selectedIndex
                                // The focused layer only shifts when the moved item crossed it
                                if (oldPos < currentSelected && newPos < currentSelected || oldPos > currentSelected && newPos > currentSelected) return@with
                                // For example, selected 2 and a row moved from 4 to 1 crosses it,
                                // so the selected layer becomes 3; a move from 0 to 3 makes it 1.
                                if (oldPos < currentSelected) {
                                    selectedIndex = currentSelected - 1
                                } else if (oldPos > currentSelected) {
                                    selectedIndex = currentSelected + 1
                                } else {
                                    selectedIndex = -1
                                }
                            } else {
                                // When no row was selected at drag start, focus ends up cleared.
                                selectedIndex = -1
                            }
                        }
                        // Focus is first cleared with -1 and then set to the computed index, which
                        // may itself be -1.
                        focusLayer(-1)
                        focusLayer(selectedIndex)
                    }
                }
                // isDraggingItem pairs with the true set in onSelectedChanged.
                isDraggingItem = false
            }
        }
    }

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean
    ) {
        val view = viewHolder.itemView
        val isDragging = isCurrentlyActive
        // Lift the dragged item above its siblings, remembering its original z
        if (isDragging && view.getTag(R.id.tagId) == null) {
            val originalZ = view.z
            var maxZ = 0f
            // Siblings that sit below z 0 still leave the dragged row at z 1.
            for (i in 0..<recyclerView.childCount) {
                val sibling = recyclerView.getChildAt(i)
                if (sibling !== view) {
                    val siblingZ = sibling.z
                    if (siblingZ > maxZ) maxZ = siblingZ
                }
            }
            view.z = maxZ + 1f
            view.setTag(R.id.tagId, originalZ)
        }

        view.translationX = dX
        view.translationY = dY

        val holder = viewHolder
        val preview = holder.itemView

        val params = preview.layoutParams as RecyclerView.LayoutParams
        // Includes the vertical margins, so the bounds below scale with the full slot height.
        val itemHeight = preview.height + params.topMargin + params.bottomMargin.toFloat()

        // With itemHeight 100, the overshoot cap is 10, topBound is 30 and bottomBound is the list
        // height minus 30.
        val minHeight = itemHeight * 0.1f
        val topBound = itemHeight * 0.3f
        val bottomBound = recyclerView.height - topBound

        // Keep the dragged item within the list, letting it overshoot the edges a little
        when {
            // The overshoot grows with how far past the bound the drag goes, capped at one item
            // height. For example, bottom 100 and translationY -100 put the drawn bottom at 0.
            // That is 30 past, and 30/100 × 10 = 3, so translationY becomes 30 − 100 − 3 = −73 and
            // the drawn bottom lands at 27.
            preview.bottom + preview.translationY < topBound -> {
                preview.translationY =
                    topBound - preview.bottom - ((topBound - (preview.bottom + preview.translationY)) / itemHeight)
                        .coerceIn(0f, 1f) * minHeight
            }

            // Mirrors the top case: the drawn top may pass bottomBound by at most minHeight.
            preview.top + preview.translationY > bottomBound -> {
                preview.translationY =
                    ((preview.top + preview.translationY - bottomBound) / itemHeight)
                        .coerceIn(0f, 1f) * minHeight + (bottomBound - preview.top)
            }
        }
        with(recyclerView.adapter as LayerListAdapter) {
            if (ItemTouchHelper.ACTION_STATE_DRAG == actionState) {
                // Returns early unless the drag-active state changed, so each animation starts
                // once per transition rather than every frame.
                if (selectionFocused == isDragging) return@with
                selectionFocused = isDragging
                with(holders.iterator()) {
                    while (hasNext()) {
                        val layerHolder = next().get()
                        if (layerHolder == null) {
                            remove()
                            continue
                        }
                        layerHolder.apply {
                            // The activated row is the one being dragged; it keeps full size while
                            // the others shrink to 0.9.
                            if (!itemView.isActivated) itemView.animate().apply {
                                setDuration(200L)
                                // The second control point's y of 1.57 exceeds 1, so the scale
                                // overshoots its target before settling.
                                setInterpolator(PathInterpolator(0.66f, 0.2f, 0.65f, 1.57f))
                                scaleX(if (isDragging) 0.9f else 1f)
                                scaleY(if (isDragging) 0.9f else 1f)
                                start()
                            }
                            icon.animate().apply {
                                setDuration(200L)
                                setInterpolator(PathInterpolator(0.66f, 0.2f, 0.65f, 1.57f))
                                // Icons shrink to nothing during a drag and grow back afterwards.
                                scaleX(if (isDragging) 0f else 1f)
                                scaleY(if (isDragging) 0f else 1f)
                                start()
                            }
                        }
                    }
                }
            }
        }
    }

    override fun onSelectedChanged(
        viewHolder: RecyclerView.ViewHolder?,
        actionState: Int
    ) {
        // State 0 is ItemTouchHelper.ACTION_STATE_IDLE, reached when the drag ends; clearView
        // handles that case.
        if (actionState == 0) return
        if (viewHolder is DraggableViewHolder) {
            (viewHolder as GroupLayerViewHolder).apply {
                // The activated flag marks the dragged row, so onChildDraw skips scaling it and
                // clearView resets it.
                itemView.isActivated = true
                dragState?.run {
                    // The start position is what clearView compares against the drop position.
                    position = adapterPosition
                    val selectedIndex =
                        (adapter as LayerListAdapter).host.selectedLayerIndex
                    isSelected = selectedIndex == position
                    // hasSelection means another row, not the dragged one, was selected when the
                    // drag began.
                    hasSelection = !isSelected && selectedIndex > -1
                }
                isDraggingItem = true
            }
        }
    }
}
