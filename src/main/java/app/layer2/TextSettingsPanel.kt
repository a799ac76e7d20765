package app.layer2

import android.view.ContextThemeWrapper
import android.view.View
import app.fonts.FontDialog
import app.fonts.TextStyleListener
import com.samsung.android.wonderland.wallpaper.R
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager

/**
 * Settings of a text layer (ParallaxState.CROP_TEXT_IMAGE_SETTINGS): the image-settings panel with
 * its text colour row shown. It opens on OPEN_TEXT_IMAGE_SETTINGS and closes, writing the edits
 * back, when the selection or the undo state changes.
 */
class TextSettingsPanel(layerManager: LayerManager) : CropImageSettingPanel(layerManager) {

    /** The text dialog of the selected layer (ActionClickListener kind 0), with the font list. */
    @JvmField
    val fontProvider = FontRequest(this)

    /** The text layer being edited, or null. */
    fun getSelectedLayer(): LayerState? = currentEffect

    override fun apply(actionType: ActionType, state: LayerState?) {
        when (actionType) {
            ActionType.OPEN_TEXT_IMAGE_SETTINGS -> updateControls()
            ActionType.REQUEST_RELOAD_FONT_LIST -> fontProvider.dialog?.loadFonts()
            ActionType.CLOSE_IMAGE_SETTINGS,
            ActionType.SELECTION_CLEARED,
            ActionType.UNDO_REDO_CHANGED,
            ActionType.LAYER_ADDITION_FINISHED,
            ActionType.REDO -> if (isVisible && currentEffect != null) hideSettings()
            else -> return
        }
    }

    /** The image-settings panel, whose views this one shares: their listeners go to it while this one is closed. */
    private fun imagePanel() = layerManager.stateMap[ParallaxState.CROP_IMAGE_SETTINGS] as? CropImageSettingPanel

    override fun bind() {
        super.bind()
        imagePanel()?.bind()
    }

    override fun updateControls() {
        super.bind()
        super.updateControls()
        if (currentEffect != null) {
            mTextImageColorLayout.visibility = View.VISIBLE
            mTextImageColorLayout.findViewById<View>(R.id.btnTextEdit)?.setOnClickListener(ActionClickListener(this, 0))
        }
    }

    override fun hideSettings() {
        super.hideSettings()
        mTextImageColorLayout.visibility = View.GONE
        imagePanel()?.bind()
    }
}

/** Opens the font dialog on a text layer's values; its import button asks for the font picker. */
class FontRequest(val panel: TextSettingsPanel) {
    var dialog: FontDialog? = null

    fun requestFont(listener: TextStyleListener, text: String?, bold: Boolean, italic: Boolean,
                    underline: Boolean, strikethrough: Boolean, font: String?) {
        val fontDialog = dialog ?: FontDialog(ContextThemeWrapper(panel.layerManager.context, R.style.AlertDialog)).also { dialog = it }
        fontDialog.actionListener = ActionClickListener(panel, 1)
        fontDialog.show(listener, text, bold, italic, underline, strikethrough, font)
    }
}
