package listeners

import android.widget.CompoundButton
import app.layer2.CropImageSettingPanel

/**
 * Switch listener; [kind] says what [target] is. Kind 2: the image-settings panel's "set effect
 * for this image only" switch. Its movement controls follow the switch, and the layer takes the
 * new setting at once.
 */
class CheckedListener(@JvmField val kind: Int, @JvmField val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            2 -> {
                val panel = target as CropImageSettingPanel
                panel.setMovementEnabled()
                panel.applyEffectChanges()
            }
        }
    }
}
