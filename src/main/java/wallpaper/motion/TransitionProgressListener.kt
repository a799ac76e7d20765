/*
 * Each frame, copies an animator's named "progress", "maskProgress" and "direction" values into
 * the shared ContainerConfig, passes them to the engine's scene and requests a render. The
 * animator must define all three holders, with direction as an Int, or the casts throw.
 */
package wallpaper.motion

import android.animation.ValueAnimator
import wallpaper2.LandingHost
import wallpaper2.WonderLandEngine

class TransitionProgressListener(
    private val state: ContainerConfig,
    private val controller: LandingHost,
    private val isReverse: Boolean
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val rawProgress = animation.getAnimatedValue("progress") as Float
        state.progress = rawProgress

        val maskProgress = animation.getAnimatedValue("maskProgress") as Float
        state.maskProgress = maskProgress

        val rawDirection = animation.getAnimatedValue("direction") as Int
        // A positive value counts as forward; zero or a negative value counts as backward.
        val isForward = rawDirection > 0

        state.reversed = isForward

        val engine = controller.engine as WonderLandEngine
        val scene = engine.sceneFacade
        // isReverse is passed negated. With no scene facade, no progress is set, but a render is
        // still requested.
        scene?.setProgress(state.progress, state.maskProgress, !isReverse, isForward)

        engine.kotEsSurfaceView?.requestRender()
    }
}
