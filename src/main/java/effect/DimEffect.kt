package effect

import android.animation.ValueAnimator
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator

/**
 * Dim state of a scene: [animator] runs the scene brightness (1.0 undimmed) and [isDimmed] tells
 * whether the dim is applied or being applied.
 */
class DimEffect {
    var isDimmed = false
    val animator: ValueAnimator = ValueAnimator.ofFloat(1.0f, 1.0f)

    companion object {
        @JvmField
        val interpolator: Interpolator = PathInterpolator(0.33f, 0f, 0.2f, 1f)
    }
}
