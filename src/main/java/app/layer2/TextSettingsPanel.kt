package app.layer2

import android.view.View
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager

/**
 * Settings of a text layer (ParallaxState.CROP_TEXT_IMAGE_SETTINGS): the image-settings panel with
 * its text colour row shown. It opens on OPEN_TEXT_IMAGE_SETTINGS and closes, writing the edits
 * back, when the selection or the undo state changes.
 */
class TextSettingsPanel(layerManager: LayerManager) : CropImageSettingPanel(layerManager) {

    /** The text layer being edited, or null. */
    fun getSelectedLayer(): LayerState? = currentEffect

    override fun apply(actionType: ActionType, state: LayerState?) {
        when (actionType) {
            ActionType.OPEN_TEXT_IMAGE_SETTINGS -> updateControls()
            ActionType.CLOSE_IMAGE_SETTINGS,
            ActionType.SELECTION_CLEARED,
            ActionType.UNDO_REDO_CHANGED,
            ActionType.LAYER_ADDITION_FINISHED,
            ActionType.REDO -> if (isVisible && currentEffect != null) hideSettings()
            else -> return
        }
    }

    override fun updateControls() {
        super.updateControls()
        if (currentEffect != null) {
            mTextImageColorLayout.visibility = View.VISIBLE
        }
    }

    override fun hideSettings() {
        super.hideSettings()
        mTextImageColorLayout.visibility = View.GONE
    }
}
