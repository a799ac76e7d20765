package toggle

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.PathInterpolator
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import wallpaper.motion.SettingChangeConsumer

/**
 * Breathe animation of a transition scene: while enabled, the scene camera slowly moves away from
 * and back to its default distance (zoom-out breathing, mode 24) or towards it and back (zoom-in
 * breathing, mode 30), repeating until stopped. It follows the breathe feature switch through
 * [listener], which is registered with the feature preferences here.
 */
class ToggleController(val context: Context, private val mode: Int) {
    var enabled: Boolean = FeatureManager(context, 7).isFeatureEnabled(AnimationType.BREATHE_ANIMATION, true)
    var animator: ValueAnimator? = null
    var scene: Scene? = null
    private var renderWorld: RenderWorld? = null

    val listener = PreferenceBooleanListener(
        AnimationType.BREATHE_ANIMATION,
        SettingChangeConsumer(2, this),
    )

    init {
        FeatureManager(context, 7).addFeatureListener(listener)
    }

    fun bind(world: RenderWorld?) {
        renderWorld = world
    }

    /** Stops the breathing (camera back to its default distance) when stop is set or disabled; starts it otherwise. */
    fun update(stop: Boolean) {
        animator?.cancel()
        animator = null
        if (stop || !enabled) {
            setCameraDistance(TransitionScene.CAMERA_DISTANCE)
            return
        }
        val far = TransitionScene.CAMERA_DISTANCE
        val target = if (mode == 24) far * 1.04f else far / 1.04f
        animator = ValueAnimator.ofFloat(far, target).apply {
            duration = BREATH_DURATION_MS
            interpolator = PathInterpolator(0.33f, 0f, 0.67f, 1f)
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { setCameraDistance(it.animatedValue as Float) }
            start()
        }
    }

    private fun setCameraDistance(distance: Float) = touch.setCameraDistance(scene, renderWorld, distance)

    companion object {
        private const val BREATH_DURATION_MS = 3000L
    }
}
