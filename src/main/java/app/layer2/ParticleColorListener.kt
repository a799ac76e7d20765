package app.layer2

import app.model.LayerContainer
import colorpicker.ColorSelectionListener

/**
 * The colour picker's listener for the particle panel (kind 8 of CallbackDispatcher, which stays
 * out of the build): the picked colour becomes the selected particle layer's custom colour
 * (colour mode 3) and the layer is redrawn.
 */
class ParticleColorListener(private val editor: ParticlePanel) : ColorSelectionListener {

    override fun onSelected(value: Int) {
        val layerManager = editor.layerManager
        val selection = layerManager.getLayer(editor.selectedIndex)
        if (selection != null) {
            editor.updateSelection(3)
            selection.cropMode = 3
            selection.layerIndex = value
            editor.updateThumbnail(selection)
            val id = editor.selectedIndex
            val handlerRef = layerManager.renderHolder
            if (handlerRef != null) {
                val handler = (handlerRef.owner as LayerContainer).handler
                // Message 4 carries the layer id as arg1 and is delivered 10 ms later on the
                // container's handler. Without a handler ref, nothing is queued.
                handler.sendMessageDelayed(handler.obtainMessage(4, id, 0), 10L)
            }
        }
    }
}
