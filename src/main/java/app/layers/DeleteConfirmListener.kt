package app.layers

import android.content.DialogInterface

/**
 * Positive button of the remove-layer prompt: removes the layer at [index] from the layer
 * manager, which then reports LAYER_REMOVED to the panels.
 */
internal class DeleteConfirmListener(private val adapter: LayerListAdapter, private val index: Int) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val layers = adapter.host.layers
        // The layer may already be gone when the prompt is answered late.
        if (index in layers.indices) {
            adapter.host.removeLayer(index)
        }
        dialog?.dismiss()
    }
}
