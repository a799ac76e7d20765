/*
 * Receives range seek bar changes for the image settings panel and writes them into the selected
 * layer. Mode 0 serves the alpha bar. Any other mode serves the movement bars, each found by its
 * position in the panel's movementSeekBars. In a movement mode, starting a drag turns on the
 * manager's parallax effect, while ending a drag does nothing.
 */
package app.layer2

import android.view.View
import app.model.FactorTables
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar
import wallpaper.settings.glow.GlowRangeListener
import wallpaper.settings.glow.ProgressType

class ImageSettingsSeekListener(
    val panel: CropImageSettingPanel,
    val mode: Int
) : GlowRangeListener {

    override fun onRangeChanged(
        seekBar: GlowRangeSeekBar,
        min: Float,
        max: Float,
        values: Array<Float>?,
        changedType: ProgressType
    ) {
        when (mode) {
            0 -> {
                with(panel){
                    WallpaperUtils.logInfo("ImageSettingsPanel", "value changed : $changedType ${values!![0]}")
                    // The bar value is a percentage: 75 shows "75" and sets globalAlpha to 0.75.
                    // With no selected layer only the label updates.
                    mAlphaSeekBarAmounts.text = values[0].toInt().toString();
                    val layer = layerManager.layers.getOrNull(layerManager.selectedLayerIndex)
                    layer?.globalAlpha = values[0].toInt() / 100f
                    val layout = mTextImageColorLayout
                    // A visible text image colour layout also receives the integer alpha.
                    if(layout.visibility == View.VISIBLE){
                        layout.setTextViewAlpha(values[0].toInt())
                        return
                    }
                }
            }

            else -> {
                with(panel) {
                    val labelIds = movementValues
                    val seekIds = movementSeekBars
                    val index = seekIds.indexOf(seekBar)
                    // Bars not found in movementSeekBars are ignored.
                    if (index >= 0) {
                        WallpaperUtils.logInfo("ImageSettingsPanel", "value changed : $changedType ${values!![0]}")
                        labelIds[index] = values[0].toInt()
                        val layer = layerManager.layers.getOrNull(layerManager.selectedLayerIndex)
                        if (layer != null) {
                            // The layer receives the first three movement values whichever bar
                            // moved, and the effect is then reapplied.
                            val intValues = layer.intValues
                            intValues[0] = labelIds[0]
                            intValues[1] = labelIds[1]
                            intValues[2] = labelIds[2]
                        }
                        applyEffectChanges()
                        // The label shows the offset from the bar's default, read from
                        // FactorTables.factors at index + 15: a value of 60 with a default of 50
                        // shows 10.
                        movementAmountLabels[index].text =
                            (values[0].toInt() - FactorTables.factors[index + 15].defaultProgress).toString()
                    }
                }
            }
        }
    }

    /**
     * Only movement bars react to a drag start, by enabling parallax.
     */
    private fun handleDragStart(seekBar: GlowRangeSeekBar) {
        when (mode) {
            0 -> {}
            else -> panel.layerManager.parallaxEffectEnabled = true
        }
    }

    private fun handleDragStop(seekBar: GlowRangeSeekBar) {
        when (mode) {
            0 -> {}
            else -> {}
        }
    }

    private fun handleReset(seekBar: GlowRangeSeekBar) {}

    override fun onDragStart(seekBar: GlowRangeSeekBar) = handleDragStart(seekBar)

    override fun onDragEnd(seekBar: GlowRangeSeekBar) = handleDragStop(seekBar)
}
