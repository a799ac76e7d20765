/*
 * Holds a colour setting layout's gradient as three colour stops with positions, and tells every
 * registered listener whenever the stops change. setColors turns its input into three stops and
 * passes them to the three-argument update. That update either applies them at once, or saves the
 * current and target stops in the start and end arrays and starts the 300 ms animator, whose steps
 * arrive through the two-argument update. The first gradient is always applied without animation,
 * because colors starts empty.
 */
package gradient

import android.animation.ValueAnimator
import android.view.animation.PathInterpolator
import app.dradalia.AnimationUpdateHandler
import colorpicker.ColorSettingGradientListener

/**
 * The gradient shown by a colour setting layout, always as three stops (one or two colours are
 * spread over three), so that any two gradients can be blended stop by stop. [setColors] with
 * animation blends from the current stops to the new ones; every step goes to the listeners.
 */
class GradientColors {
    var colors = IntArray(0)
        private set
    var positions = FloatArray(0)
        private set

    @JvmField val startColors = IntArray(3)
    @JvmField val endColors = IntArray(3)
    @JvmField val startValues = FloatArray(3)
    @JvmField val endValues = FloatArray(3)

    private val listeners = ArrayList<ColorSettingGradientListener>()

    val animator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 300L
        interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.0f)
        addUpdateListener(AnimationUpdateHandler(8, this, this@GradientColors))
    }

    fun addListener(listener: ColorSettingGradientListener) {
        listeners.add(listener)
    }

    fun setColors(colors: IntArray, positions: FloatArray, animate: Boolean) {
        // Empty input, or colours and positions of different sizes, is ignored; the gradient and
        // the listeners are left untouched.
        if (colors.isEmpty() || colors.size != positions.size) {
            return
        }
        val targetColors = IntArray(3)
        val targetPositions = FloatArray(3)
        when (colors.size) {
            1 -> {
                // One colour becomes three equal stops at 0, 0.5 and 1; its given position is not
                // used.
                targetColors.fill(colors[0])
                targetPositions[1] = 0.5f
                targetPositions[2] = 1f
            }
            2 -> {
                targetColors[0] = colors[0]
                // The middle stop is the channel-wise average placed at the midpoint; for example,
                // positions 0.2 and 0.8 give 0.5.
                targetColors[1] = blend(colors[0], colors[1])
                targetColors[2] = colors[1]
                targetPositions[0] = positions[0]
                targetPositions[1] = (positions[0] + positions[1]) / 2f
                targetPositions[2] = positions[1]
            }
            else -> {
                // With three or more colours, only the first three stops are kept.
                colors.copyInto(targetColors, 0, 0, 3)
                positions.copyInto(targetPositions, 0, 0, 3)
            }
        }
        update(targetColors, targetPositions, animate)
    }

    fun update(colors: IntArray, positions: FloatArray, animate: Boolean) {
        // Cancelling first means a new blend starts from the stops last applied, even when those
        // are a partial step.
        animator.cancel()
        if (animate && this.colors.size == 3 && colors.size == 3) {
            this.colors.copyInto(startColors)
            this.positions.copyInto(startValues)
            colors.copyInto(endColors)
            positions.copyInto(endValues)
            animator.start()
            return
        }
        this.colors = colors
        this.positions = positions
        for (listener in listeners) {
            listener.onGradientUpdated(colors, positions)
        }
    }

    // One animation step; the animator's update listener passes the blended stops here.
    fun update(colors: IntArray, positions: FloatArray) {
        this.colors = colors
        this.positions = positions
        for (listener in listeners) {
            listener.onGradientUpdated(colors, positions)
        }
    }

    private fun blend(first: Int, second: Int): Int {
        var result = 0
        for (shift in intArrayOf(24, 16, 8, 0)) {
            // ushr keeps alpha unsigned; for example, 0xFF000000 and 0xFFFFFFFF average to
            // 0xFF7F7F7F.
            val a = (first ushr shift) and 0xff
            val b = (second ushr shift) and 0xff
            result = result or (((a + b) / 2) shl shift)
        }
        return result
    }
}
