package touch

import android.animation.ValueAnimator
import android.content.Context
import android.view.animation.AccelerateDecelerateInterpolator
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene
import java.util.function.Consumer

/**
 * Camera push of the interactive feature played with a landing: the scene camera moves from its
 * default distance to 1/1.04 of it (closer) and back. The animated value is the camera distance, the
 * same unit the interactive camera controller animates, so either can take over from the other.
 */
class TouchMotion(val context: Context) {
    var enabled: Boolean = PreferencesHelper.getBooleanInScheme(
        context,
        WallpaperScheme.FEATURE,
        AnimationType.INTERACTIVE_ANIMATION.prefKey,
        false,
    )
    var animator: ValueAnimator? = null
    var scene: Scene? = null
    var renderWorld: RenderWorld? = null

    val featureListener = PreferenceBooleanListener(
        AnimationType.INTERACTIVE_ANIMATION,
        Consumer<Boolean> {
            enabled = it
            refresh(true)
        },
    )

    fun attach(world: RenderWorld?) {
        renderWorld = world
        val features = FeatureManager(context, 7)
        features.removeFeatureListener(featureListener)
        features.addFeatureListener(featureListener)
    }

    /** Puts the camera back to its default distance when disabled, or always when forced. */
    fun refresh(force: Boolean) {
        if (!enabled || force) {
            animator?.cancel()
            setCameraDistance(TransitionScene.CAMERA_DISTANCE)
        }
    }

    /**
     * Animates the camera distance: towards the push (closer) when reverse is false, back to the
     * default when true. startValue, when given, replaces the start distance.
     */
    fun animate(duration: Long, reverse: Boolean, startValue: Float?) {
        val far = TransitionScene.CAMERA_DISTANCE
        val near = far / 1.04f
        val from = startValue ?: if (reverse) near else far
        val to = if (reverse) far else near
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to).apply {
            this.duration = duration
            interpolator = AccelerateDecelerateInterpolator()
            addUpdateListener { setCameraDistance(it.animatedValue as Float) }
            start()
        }
    }

    private fun setCameraDistance(distance: Float) = setCameraDistance(scene, renderWorld, distance)
}

/** Moves a transition scene's camera to [distance] from the scene and redraws; other scenes are left alone. */
internal fun setCameraDistance(scene: Scene?, renderWorld: RenderWorld?, distance: Float) {
    val transitionScene = scene as? TransitionScene ?: return
    transitionScene.mainCamera.transform.position.setZ(distance)
    transitionScene.mainCamera.transform.invalidate()
    renderWorld?.invalidate()
}
