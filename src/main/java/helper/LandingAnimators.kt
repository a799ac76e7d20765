package helper

import android.animation.PropertyValuesHolder
import android.animation.ValueAnimator
import android.view.animation.LinearInterpolator

/**
 * Builds the landing animator. Its named values drive the transition scene: "progress" is the scene
 * time (0 lock screen, 1 AOD), "maskProgress" the clock mask (0 masked, 1 open) and "direction" is 1
 * towards the AOD and 0 back to the lock screen.
 */
object LandingAnimators {
    @JvmStatic
    fun create(duration: Long, toAod: Boolean): ValueAnimator {
        val animator = if (toAod) {
            ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("progress", 0f, 1f),
                PropertyValuesHolder.ofFloat("maskProgress", 1f, 0f),
                PropertyValuesHolder.ofInt("direction", 1, 1),
            )
        } else {
            ValueAnimator.ofPropertyValuesHolder(
                PropertyValuesHolder.ofFloat("progress", 1f, 0f),
                PropertyValuesHolder.ofFloat("maskProgress", 0f, 1f),
                PropertyValuesHolder.ofInt("direction", 0, 0),
            )
        }
        animator.duration = duration
        animator.interpolator = LinearInterpolator()
        return animator
    }
}
