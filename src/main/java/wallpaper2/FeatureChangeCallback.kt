package wallpaper2

import android.content.SharedPreferences
import app.transition.facade.AnimationType
import touch.TouchMotion

/**
 * Listener on the FEATURE preferences of the touch effect: when the feature the touch motion follows
 * is switched, the motion is enabled or disabled and refreshed.
 */
class FeatureChangeCallback(@JvmField val motion: TouchMotion) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (key == null || preferences == null || key != AnimationType.INTERACTIVE_ANIMATION.prefKey) {
            return
        }
        motion.enabled = preferences.getBoolean(key, false)
        motion.refresh(true)
    }
}
