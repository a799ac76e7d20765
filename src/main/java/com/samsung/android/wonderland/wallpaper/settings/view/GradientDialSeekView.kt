/*
 * Draws the dial as 360 one-degree ticks with a pointer rotated to getAngle(). Ticks and pointer
 * change size and alpha with a progress value that runs from threshold 0.94 up to 1.
 * onStartAngleChange and onFinishAngleChange each cancel the view's property animator and start it
 * with a ProgressUpdateListener built from the current progress and its distance to 1. onDraw
 * derives every size, offset and alpha from progress. During a drag, onUpdateAngleChange gives a
 * short vibration each time the whole angle lands on a multiple of 10.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.VibrationEffect
import android.os.Vibrator
import android.util.AttributeSet
import android.util.SizeF
import android.view.animation.PathInterpolator
import glow.ProgressUpdateListener
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class GradientDialSeekView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    DialSeekView(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    private var paddedWidth = 0

    /**
     * Last whole angle seen during a touch; the abs check only means the angle has changed.
     */
    private var lastAngle = 0
    private val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator


    /**
     * Only acts while a touch is active.
     */
    override fun onStartAngleChange() {
        if (!this.isTouching) {
            return
        }

        with(animate()) {
            cancel()
            val s = progress
            val e = 1f
            val range = e - s
            this.setUpdateListener(ProgressUpdateListener(this@GradientDialSeekView, s, range, 0))
            // Duration example: at progress 0.94 the range is 0.06 and 500 * 0.06 = 30, so the 300
            // ms floor applies; any range up to 0.06 gives 300 ms. The later startDelay of 100 ms
            // is the one start() uses.
            duration = maxOf(300f, 500 * range).toLong()
            startDelay = 0

            this.interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.3f)

            startDelay = 100
            start()
        }
    }

    override fun onUpdateAngleChange() {
        if (this.isTouching) {
            val angle = getAngle().toInt()
            if (abs(lastAngle - angle) > 0) {
                lastAngle = angle
                if (angle % 10 == 0) {
                    val duration = if (angle % 360 == 0) 150 else 50
                    // Always 50 ms long; the second argument is the amplitude, 150 at angle 0 and
                    // 50 at other multiples of 10.
                    val vibeEffect = VibrationEffect.createOneShot(50, duration)
                    vibrator.vibrate(vibeEffect)
                }
            }
        }
    }

    override fun onFinishAngleChange() {
        with(animate()) {
            cancel()
            val s = progress
            val e = 1f
            val range = e - s
            this.setUpdateListener(ProgressUpdateListener(this@GradientDialSeekView, s, range, 1))
            // The qualified range is the class field (0.06) and the bare one is the local. At
            // progress 0.94 the duration is (0.06 - 0.06) * 500 / 0.06 = 0 ms; at progress 1 it is
            // 500 ms.
            duration = ((this@GradientDialSeekView.range - range) * 500 / this@GradientDialSeekView.range).toLong()
            startDelay = 300
            this.interpolator = PathInterpolator(0.42f, 0.02f, 0.34f, 1.05f)
            this.start()
        }
    }

    val threshold = 0.94f
    /**
     * Span from threshold to 1, used in onDraw to turn progress into 0..1.
     */
    private val range = 1f - threshold
    var progress = threshold

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val save = canvas.save()

        val centerX = canvas.width / 2.0f
        val centerY = canvas.height / 2.0f
        val dp = resources.displayMetrics.density
        // Distance from the canvas top to the ticks: with a 500 px canvas it is 30 px at progress
        // 0.94 and 0 at 1.
        val yOffset = canvas.height - canvas.height * progress
        // speedM goes from 0 at the threshold to 1 at full progress, and speed is its complement;
        // progress 0.97 gives 0.5 for both.
        val speedM = (progress - threshold) / range
        val speed = 1f - speedM

        // Long ticks are 5 dp tall at rest and 8 dp at full progress; short ticks are 5 dp at rest
        // and 4 dp at full progress.
        val longLineSize = SizeF(1 * dp, (5 + speedM * 3) * dp)
        val shortLineSize = SizeF(1 * dp, (4 + speed) * dp)
        val longLineRect = RectF(
            centerX - longLineSize.width / 2, yOffset,
            centerX + longLineSize.width / 2, yOffset + longLineSize.height
        )
        val shortLineRect = RectF(
            centerX - shortLineSize.width / 2, yOffset,
            centerX + shortLineSize.width / 2, yOffset + shortLineSize.height
        )
        val adaptElementRect = RectF(
            centerX - longLineSize.width / 2,
            min(longLineSize.width * 4, yOffset),
            centerX + longLineSize.width / 2,
            yOffset + longLineSize.height * speedM
        )
        // Alpha is clamped to 100..255: 100 at rest, 127 at progress 0.97 and 255 at full
        // progress.
        val alpha = min(max(100f, speedM * 255), 255f).toInt()
        // Each round draws one long tick and nine short ones, turning 1 degree after each: 36 * 10
        // = 360 ticks covering the full circle.
        repeat(36) {
            paint.color = Color.GRAY
            paint.alpha = alpha
            canvas.drawRect(longLineRect, paint)

            canvas.rotate(1f, centerX, centerY)
            repeat(9) {
                paint.color = Color.DKGRAY
                paint.alpha = alpha
                canvas.drawRect(shortLineRect, paint)

                canvas.rotate(1f, centerX, centerY)
            }
        }

        // After the full 360 degrees the canvas is back at its start, so the cyan tick is drawn
        // over the first long tick.
        paint.color = Color.CYAN
        paint.alpha = alpha
        canvas.drawRect(longLineRect, paint)

        canvas.rotate(getAngle(), getWidth() / 2.0f, getHeight() / 2.0f)
        paint.color = Color.RED
        paint.alpha = alpha
        paint.strokeJoin = Paint.Join.ROUND
        canvas.drawRect(adaptElementRect, paint)
        // The triangle's base runs along the red bar's top and extends 4 * speed bar widths past
        // each side, and its apex is at yOffset. At rest the base is 9 bar widths wide; at full
        // progress it is just the bar's width.
        val trianglePath = Path().apply {
            this.fillType = Path.FillType.EVEN_ODD
            moveTo(
                adaptElementRect.left - adaptElementRect.width() * (4 * speed),
                adaptElementRect.top
            )
            lineTo(
                adaptElementRect.right + adaptElementRect.width() * (4 * speed),
                adaptElementRect.top
            )
            lineTo(adaptElementRect.centerX(), yOffset)
            close()
        }

        paint.color = Color.RED
        canvas.drawPath(trianglePath, paint)

        canvas.restoreToCount(save)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Content width inside the horizontal padding, updated on every layout.
        paddedWidth = right - left - paddingLeft - paddingRight
        val paddedHeight = bottom - top - paddingTop - paddingBottom
        min(paddedWidth, paddedHeight)
    }
}
