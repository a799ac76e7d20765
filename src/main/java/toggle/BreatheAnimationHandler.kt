package toggle

import android.content.Context
import app.util2.PreferenceScheme
import app.util2.PreferencesHelper
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import wallpaper2.PreferenceListener

/**
 * Holds the breathe animation of a transition scene. [attached] is rebuilt by PreferenceListener
 * (kind 1) when the zoom-out option of the breathe feature changes: zoom-out breathing (mode 24)
 * when set, zoom-in breathing (mode 30) otherwise.
 */
class BreatheAnimationHandler(val context: Context) {
    var attached: ToggleController = createBreatheAnimator()
    var scene: Scene? = null
    var world: RenderWorld? = null
    val listener = PreferenceListener(1, this)

    init {
        PreferencesHelper.registerListener(context, PreferenceScheme.FEATURE, listener)
    }

    fun createBreatheAnimator(): ToggleController {
        return if (PreferencesHelper.getBooleanInScheme(context, PreferenceScheme.FEATURE, "icc_feature_breathe_animation_zoom_out", false)) {
            ToggleController(context, 24)
        } else {
            ToggleController(context, 30)
        }
    }
}
