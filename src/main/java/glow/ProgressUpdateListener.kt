package glow

import android.animation.ValueAnimator
import com.samsung.android.wonderland.wallpaper.settings.view.GradientDialSeekView

/**
 * Drives a GradientDialSeekView's tick progress from a view animation. Kind 0 raises it from
 * [start] by [range] (to 1 at the end); kind 1 lowers it from [start] back to the dial's resting
 * threshold.
 */
class ProgressUpdateListener(
    @JvmField val view: GradientDialSeekView,
    @JvmField val start: Float,
    @JvmField val range: Float,
    @JvmField val kind: Int
) : ValueAnimator.AnimatorUpdateListener {

    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        view.progress = when (kind) {
            0 -> start + range * fraction
            else -> start + (view.threshold - start) * fraction
        }
        view.invalidate()
    }
}
