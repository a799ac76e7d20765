package app.seekbar

import app.layer2.MotionEffectPanel
import app.layer2.ParticlePanel
import app.model.action.ActionType
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar
import wallpaper.settings.glow.GlowRangeListener
import wallpaper.settings.glow.ProgressType

/**
 * Slider listener of the editor panels; [kind] says what [target] is.
 * - 23: the MotionEffectPanel. A slider's position in panel.seekBars is the parallax factor it
 *   sets (indent, side margin, bottom margin); its label shows the value, and the factors are
 *   stored when the drag ends.
 * - 24: the ParticlePanel. A slider's position in panel.seekBars is the particle value index of
 *   the selected layer: the first thumb (values[0]) is value mode 0, the second (values[1]) mode 1;
 *   low and high are the bar's own ends (positions 0 and 4 are shown mirrored, see
 *   ParticlePanel.toDisplayValue). The layer is redrawn when the drag ends.
 */
class SeekBarListener(@JvmField val kind: Int, @JvmField val target: Any) : GlowRangeListener {

    override fun onRangeChanged(
        seekBar: GlowRangeSeekBar,
        low: Float,
        high: Float,
        values: Array<Float>?,
        progressType: ProgressType
    ) {
        when (kind) {
            23 -> {
                val panel = target as MotionEffectPanel
                val index = panel.seekBars.indexOf(seekBar)
                if (index < 0) return
                val value = (values?.getOrNull(0) ?: low).toInt()
                panel.layerManager.parallaxFactors[index] = value
                panel.valueTexts[index].text = value.toString()
            }

            24 -> {
                val panel = target as ParticlePanel
                val index = panel.seekBars.indexOf(seekBar)
                if (index < 0) return
                val layer = panel.layerManager.getLayer(panel.selectedIndex) ?: return
                // toDisplayValue is its own inverse, so it also maps a shown value back.
                layer.setValue(index, 0, ParticlePanel.toDisplayValue(index, (values?.getOrNull(0) ?: low).toInt()))
                layer.setValue(index, 1, ParticlePanel.toDisplayValue(index, (values?.getOrNull(1) ?: high).toInt()))
            }
        }
    }

    override fun onDragStart(seekBar: GlowRangeSeekBar) {
    }

    override fun onDragEnd(seekBar: GlowRangeSeekBar) {
        when (kind) {
            23 -> (target as MotionEffectPanel).layerManager
                .notifyLayerAt(ActionType.REQUEST_STORE_MOTION_EFFECT_FACTORS, -1, false)

            24 -> {
                val panel = target as ParticlePanel
                val layer = panel.layerManager.getLayer(panel.selectedIndex) ?: return
                panel.layerManager.notifyLayerChanged(ActionType.LAYER_UPDATED, layer)
            }
        }
    }
}
