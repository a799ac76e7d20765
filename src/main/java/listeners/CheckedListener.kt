package listeners

import android.widget.CompoundButton
import android.content.Context
import app.layer2.CropImageSettingPanel
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme

/**
 * Switch listener; [kind] says what [target] is. Kind 0: the breathing-light dialog's switch
 * (target a Context) stores the zoom-out animation flag in the FEATURE scheme.
 * Kind 2: the image-settings panel's "set effect
 * for this image only" switch. Its movement controls follow the switch, and the layer takes the
 * new setting at once.
 */
class CheckedListener(@JvmField val kind: Int, @JvmField val target: Any) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        when (kind) {
            0 -> PreferencesHelper.putBooleanInScheme(
                target as Context, WallpaperScheme.FEATURE, "icc_feature_breathe_animation_zoom_out", isChecked
            )
            2 -> {
                val panel = target as CropImageSettingPanel
                panel.setMovementEnabled()
                panel.applyEffectChanges()
            }
        }
    }
}
