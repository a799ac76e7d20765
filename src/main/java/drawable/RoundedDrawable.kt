/*
 * Draws one rounded rectangle over the bounds in the fill colour, its alpha scaled down by the
 * fade, then, while lift is above 0, a second one in translucent black whose alpha also falls with
 * the fade.
 */
package drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

/**
 * A rounded-rectangle background in [color]. [setLift] (0..1) darkens it as a raised bar does;
 * [setFadeProgress] (0..1) fades it out.
 */
class RoundedDrawable(var color: Int = 0xFFFFFFFF.toInt(), var cornerRadius: Float = 0f) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    private var lift = 0f
    private var fadeProgress = 0f

    fun setLift(lift: Float) {
        this.lift = lift.coerceIn(0f, 1f)
        invalidateSelf()
    }

    fun setFadeProgress(progress: Float) {
        fadeProgress = progress.coerceIn(0f, 1f)
        invalidateSelf()
    }

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        paint.color = color
        // For example, colour alpha 255 and fade 0.5 give 127.
        paint.alpha = (android.graphics.Color.alpha(color) * (1f - fadeProgress)).toInt()
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        if (lift > 0f) {
            // At most 0x20 of black: lift 1 and fade 0 give 32; lift 0.5 and fade 0.5 give 8.
            paint.color = android.graphics.Color.argb((lift * 0x20 * (1f - fadeProgress)).toInt(), 0, 0, 0)
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        }
    }

    override fun setAlpha(alpha: Int) {
        // Replaces the colour's own alpha byte, so unlike the fade it lasts: alpha 128 on
        // 0xFFFFFFFF gives 0x80FFFFFF.
        color = (color and 0x00FFFFFF) or (alpha shl 24)
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
