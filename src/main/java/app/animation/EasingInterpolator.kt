package app.animation

import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils.AsymmetricInterpolator

/**
 * Slide-transition ease-out curve f(t) = 1 - (1 - t)^3; reversed, it runs the mirrored curve
 * (1 - f(1 - t)), an ease-in.
 */
class EasingInterpolator : AsymmetricInterpolator() {
    private fun easeOut(t: Float): Float {
        val remaining = 1f - t
        return 1f - remaining * remaining * remaining
    }

    override fun getInterpolation(input: Float): Float =
        if (reverse) 1f - easeOut(1f - input) else easeOut(input)
}
