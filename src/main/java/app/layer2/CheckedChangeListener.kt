/*
 * Responds to one of two switches on the motion panel, chosen by index. Index 0 sets the layer
 * manager's parallax flag, and when it is switched off also clears the background depth flag. Any
 * other index sets only the depth flag. Both paths then refresh the render container's config and
 * the panel's toggles.
 */
package app.layer2

import android.widget.CompoundButton
import app.model.LayerContainer

/**
 * スイッチのON/OFF観察者
 */
class CheckedChangeListener(private val mainPanel: MotionEffectPanel, private val index: Int) : CompoundButton.OnCheckedChangeListener {

    override fun onCheckedChanged(button: CompoundButton, isOn: Boolean) {
        when (index) {
            0 ->
                mainPanel.layerManager.run {
                    parallaxEffectEnabled = isOn
                    if (false == isOn) useBackgroundDepthEffect = false
                    renderHolder?.let { (it.container as LayerContainer).refreshConfig() }
                    mainPanel.updateMotionSwitch()
                    mainPanel.updateEffectToggle()
                }
            else ->
                mainPanel.layerManager.run {
                    useBackgroundDepthEffect = isOn
                    renderHolder?.let { (it.container as LayerContainer).refreshConfig() }
                    mainPanel.updateEffectToggle()
                }
        }
    }
}
