/*
 * Backs the layer list. It keeps one LayerItem per layer, pairing a thumbnail scaled down from the
 * layer image with the layer type, and binds these items into rows. Row 0 gets an image holder and
 * every other row a group holder. Each item change calls the matching RecyclerView notify method.
 * Focus changes and removal prompts go through the LayerManager host. Created holders are also
 * kept as weak references, so the touch callback can animate all live rows during a drag.
 */
package app.layers

import android.app.AlertDialog
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.actions.ClickAction
import app.dialogs.DismissListener
import app.drag.DragState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.ui.listeners2.ClickHandler
import app.util2.DebouncedClickListener
import app.util2.WallpaperUtils
import java.lang.ref.WeakReference

internal class LayerListAdapter(val host: LayerManager) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = mutableListOf<LayerItem>()
    /**
     * LayerTouchCallback.onChildDraw walks this list and drops entries whose holder has been
     * collected.
     */
    val holders = mutableListOf<WeakReference<LayerViewHolder>>()

    /**
     * Set by LayerTouchCallback to the last drag-active state it animated, so the scale animations
     * start only when that state flips.
     */
    var selectionFocused: Boolean = false

    fun addLayer(image: Bitmap?, type: Int) {
        val maxThumbSize = host.context.resources
            .getDimensionPixelSize(R.dimen.layerManagerItemThumbnailImageDimension)
        // A null image is only logged; it is still added, with a null thumbnail.
        if (image == null) {
            WallpaperUtils.logError(
                "LayerListAdapter",
                "layer item added with bitmap image null."
            )
        }
        val thumb: Bitmap? = image?.let {
            val transform = Matrix().apply {
                val src = RectF(0f, 0f, image.width.toFloat(), image.height.toFloat())
                val dst = RectF(0f, 0f, maxThumbSize.toFloat(), maxThumbSize.toFloat())
                // Keeps the aspect ratio inside a square of maxThumbSize. For example, a 400x200
                // image with a limit of 100 scales by 0.25 to 100x50, centred.
                setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
            }
            Bitmap.createBitmap(it, 0, 0, it.width, it.height, transform, true)
        }
        items.add(LayerItem(thumb, type))
        notifyItemInserted(items.lastIndex)
    }

    fun removeLayer(index: Int, confirmed: Boolean) {
        // Indexes outside the list are ignored silently.
        if (index < 0 || items.size <= index) return
        if (confirmed) {
            items.removeAt(index)
            notifyItemRemoved(index)
        } else {
            val confirmDialog = AlertDialog.Builder(host.context)
            confirmDialog.setMessage(R.string.layer_manager_item_remove_prompt)
            confirmDialog.setNeutralButton(R.string.cancel, DismissListener(6))
            // Nothing is removed here; what happens on confirmation is left to
            // DeleteConfirmListener.
            confirmDialog.setPositiveButton(
                R.string.layer_manager_item_confirm_removal,
                DeleteConfirmListener(this, index)
            )
            confirmDialog.show()
        }
    }

    fun focusLayer(index: Int) {
        // Runs synchronously. LayerTouchCallback passes -1 to clear focus before setting it again.
        host.notifyLayerAt(ActionType.LAYER_FOCUSED, index, async = false)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Row 0 is the background image layer (type 0); every other row is a group layer (type 1).
     */
    override fun getItemViewType(position: Int): Int = if (position == 0) 0 else 1

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        with(holder as LayerViewHolder) {
            thumbnail.run {
                when {
                    // A stale position leaves the row unchanged.
                    0 > position || items.size <= position -> return
                    else -> {
                        isSelected = position == host.selectedLayerIndex
                        setImageBitmap(items[position].bitmap)
                        // The badge is VISIBLE (0) only for type 3, and INVISIBLE (4) otherwise,
                        // so the row keeps its layout space.
                        badge.visibility = if (items[position].type != 3) 4 else 0
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layer_list_item, parent, false)
        return with(if (viewType == 0) {
            ImageLayerViewHolder(itemView).also { it.icon.setImageResource(R.drawable.general_image_black_24) }
        } else {
            GroupLayerViewHolder(itemView)
        }) {
            // Each holder gets its own DragState, which LayerTouchCallback fills when a drag
            // starts.
            dragState = DragState(this@LayerListAdapter)
            itemView.setOnClickListener(ClickHandler(4, this, this@LayerListAdapter))
            icon.run {
                setOnClickListener(DebouncedClickListener(ClickAction(3, this@with, this@LayerListAdapter)))
            }
            // A weak reference does not keep a discarded holder alive.
            holders.add(WeakReference(this))
            this
        }
    }
}
