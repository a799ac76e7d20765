package app.animation

import android.view.animation.BounceInterpolator
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils.AsymmetricInterpolator

/**
 * Slide-transition curve that bounces at its end; reversed, it runs the mirrored curve
 * (1 - f(1 - t)) so the bounce is at the start.
 */
class BouncingInterpolator : AsymmetricInterpolator() {
    private val bounce = BounceInterpolator()

    override fun getInterpolation(input: Float): Float =
        if (reverse) 1f - bounce.getInterpolation(1f - input) else bounce.getInterpolation(input)
}
