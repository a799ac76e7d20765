package app.layer2

import android.view.ContextThemeWrapper
import android.view.View
import app.fonts.FontDialog
import app.fonts.TextStyleListener
import com.samsung.android.wonderland.wallpaper.R
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import metadata.constant.TypefaceStore

/**
 * Settings of a text layer (ParallaxState.CROP_TEXT_IMAGE_SETTINGS): the image-settings panel with
 * its text colour row shown. It opens on OPEN_TEXT_IMAGE_SETTINGS and closes, writing the edits
 * and colours back, when the selection or the undo state changes, when a layer is to be added
 * (ADD_LAYER, so another layer's panel never opens over it) or on CLOSE_IMAGE_SETTINGS.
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
            ActionType.NONE,
            ActionType.UNDO_REDO_CHANGED,
            ActionType.ADD_LAYER,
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
        val layer = currentEffect ?: return
        mTextImageColorLayout.visibility = View.VISIBLE
        mTextImageColorLayout.findViewById<View>(R.id.btnTextEdit)?.setOnClickListener(ActionClickListener(this, 0))
        showText(layer)
        mTextImageColorLayout.colorManager.loadColors(layer)
    }

    /** The colour row draws the layer's text, in its font and style. */
    private fun showText(layer: LayerState) {
        mTextImageColorLayout.setTypeface(TypefaceStore.getInstance(layerManager.context).getTypeface(layer.textKey),
            layer.isBold, layer.isItalic, layer.isUnderline, layer.isStrikethrough)
        mTextImageColorLayout.text = layer.imageKey
    }

    override fun hideSettings() {
        // As the background colour panel does: the colours are kept with the layer and its text
        // bitmap is drawn again in them.
        val layer = currentEffect
        val colors = mTextImageColorLayout.colorManager
        if (layer != null && colors.colors.size > 0) {
            colors.saveColors(layer)
            showText(layer)
            mTextImageColorLayout.colorPresenter?.let { layerManager.updateLayerBitmaps(layer.id, it.getBitmap(), null) }
        }
        colors.clearColors()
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
