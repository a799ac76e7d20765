package render

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.Shader
import android.view.View
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.sin

/**
 * Paints a linear gradient at [angle] degrees (0 runs left to right, angles turn clockwise) over
 * [bounds], multiplied into what is already drawn: white content takes the gradient's colours and
 * transparent content stays transparent. Empty bounds stand for the whole view.
 */
class GradientRenderer {
    var angle = 0f
    val bounds = Rect()
    private var colors = intArrayOf()
    private var positions = floatArrayOf()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
    }

    fun setBounds(rect: Rect) {
        bounds.set(rect)
        updateShader()
    }

    fun setColors(colors: IntArray, positions: FloatArray) {
        this.colors = colors.copyOf()
        this.positions = positions.copyOf()
        updateShader()
    }

    fun updateShader() {
        paint.shader = if (colors.size < 2 || bounds.isEmpty) null else createShader(bounds)
    }

    private fun createShader(area: Rect): Shader {
        val radians = Math.toRadians(angle.toDouble())
        val dx = cos(radians).toFloat()
        val dy = sin(radians).toFloat()
        // Half the length of the area's projection onto the gradient direction, so the first and
        // last colours sit on the area's corners.
        val half = (abs(area.width() * dx) + abs(area.height() * dy)) / 2f
        val cx = area.exactCenterX()
        val cy = area.exactCenterY()
        return LinearGradient(
            cx - dx * half, cy - dy * half, cx + dx * half, cy + dy * half,
            colors, positions, Shader.TileMode.CLAMP
        )
    }

    fun draw(view: View, canvas: Canvas) {
        if (colors.size < 2) {
            return
        }
        if (!bounds.isEmpty) {
            canvas.drawRect(bounds, paint)
            return
        }
        val area = Rect(0, 0, view.width, view.height)
        if (area.isEmpty) {
            return
        }
        paint.shader = createShader(area)
        canvas.drawRect(area, paint)
        paint.shader = null
    }
}
