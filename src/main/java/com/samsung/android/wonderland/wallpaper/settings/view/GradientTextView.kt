/*
 * A single-line, white-text TextView that keeps its text size fitted to its width on every layout.
 * It also renders its text into a bitmap scaled to about 1080x1080 pixels of area. fitTextSize
 * finds that size by a halving search with a separate measurePaint, and getSpaceText pads the text
 * with one space on the side set by its direction. getBitmap fits the text size to the area-scaled
 * bounds, draws the text in white with the underline and strikethrough extents included, and
 * restores the original text size. Colors and angle are stored in the GradientRenderer for
 * AngleIndicator callers.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.TextView
import gradient.AngleIndicator
import render.GradientRenderer
import app.util2.WallpaperUtils

class GradientTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TextView(context, attrs, defStyleAttr), AngleIndicator {

    val TAG = "GradientTextView"

    /**
     * A separate paint for measuring, so fitTextSize can try many sizes without changing the size
     * the view draws with.
     */
    private val measurePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientRenderer = GradientRenderer()

    init {
        setSingleLine(true)
        setTextColor(Color.WHITE)
    }

    /**
     * Measures the padded text at the current paint size and widens top and bottom to cover
     * underline and strikethrough, because getTextBounds covers only the glyphs.
     */
    private fun getFullSizeBounds(): RectF {
        val bounds = Rect()
        val textString: CharSequence = getSpaceText()
        paint.getTextBounds(textString, 0, textString.length, bounds)
        if (textString.length > 0) {
            if (paint.isUnderlineText) {
                bounds.top = if (bounds.top > paint.underlinePosition.toInt()) {
                    paint.underlinePosition.toInt()
                } else {
                    bounds.top
                }
                bounds.bottom =
                    if (bounds.bottom < paint.underlinePosition + paint.underlineThickness) {
                        (paint.underlinePosition + paint.underlineThickness).toInt()
                    } else {
                        bounds.bottom
                    }
            }
            if (paint.isStrikeThruText) {
                bounds.top = if (bounds.top > paint.strikeThruPosition.toInt()) {
                    paint.strikeThruPosition.toInt()
                } else {
                    bounds.top
                }
                bounds.bottom =
                    if (bounds.bottom < paint.strikeThruPosition + paint.strikeThruThickness) {
                        (paint.strikeThruPosition + paint.strikeThruThickness).toInt()
                    } else {
                        bounds.bottom
                    }
            }
        }
        // Used only for logging.
        val ratio = bounds.width().toFloat() / bounds.height()
        WallpaperUtils.logInfo(TAG, "getFullSizeBounds: " + bounds + " " + ratio)
        //scale to the area of a 1080x1080 square
        return fitRectToArea(this, RectF(bounds))
    }

    /**
     * Appends one space, or prepends it if any character is right-to-left; the loop stops at the
     * first such character so a later left-to-right one cannot undo it.
     */
    private fun getSpaceText(): CharSequence {
        text?.let {
            val count = it.length
            var temp = "$it "
            for (i in 0 until count) {
                when (Character.getDirectionality(it[i])) {
                    Character.DIRECTIONALITY_RIGHT_TO_LEFT,
                    Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC,
                    Character.DIRECTIONALITY_RIGHT_TO_LEFT_EMBEDDING,
                    Character.DIRECTIONALITY_RIGHT_TO_LEFT_OVERRIDE -> {
                        temp = " $it"
                        break
                    }
                    else -> {
                        temp = "$it "
                    }
                }
            }
            return temp
        } ?: return text
    }

    /**
     * Starts at size equal to maxWidth and, while the text is too wide, steps down and back up by
     * halving steps until the step falls below one pixel. If the width were three times the size
     * and maxWidth 100, sizes 50, 25, 37.5, 31.25, 34.4, 32.8 lead to about 33.6. Text that
     * already fits returns maxWidth unchanged.
     */
    fun fitTextSize(maxWidth: Float): Float {
        //skip smaller than 1 pixel size
        val minSize = 1.0f
        var offset = maxWidth / 2.0f
        val dummyText: CharSequence = getSpaceText()

        // Copies the style settings that change glyph width, so measurements match what paint
        // would draw.
        measurePaint.typeface = paint.typeface
        measurePaint.isFakeBoldText = paint.isFakeBoldText
        measurePaint.textSkewX = paint.textSkewX
        measurePaint.isUnderlineText = paint.isUnderlineText
        measurePaint.isStrikeThruText = paint.isStrikeThruText
        measurePaint.textSize = maxWidth
        val boundsDummy = Rect()
        measurePaint.getTextBounds(dummyText, 0, dummyText.length, boundsDummy)

        var size = maxWidth
        while (boundsDummy.width() > maxWidth) {
            size -= offset
            offset /= 2.0f
            measurePaint.textSize = size
            measurePaint.getTextBounds(dummyText, 0, dummyText.length, boundsDummy)
            if (boundsDummy.width() < maxWidth) {
                size += offset
                offset /= 2.0f
                measurePaint.textSize = size
                measurePaint.getTextBounds(dummyText, 0, dummyText.length, boundsDummy)
            }
            if (offset < minSize) {
                break
            }
        }
        return size;
    }

    override fun getBitmap(): Bitmap {
        val dummyText: CharSequence = getSpaceText()
        val dummyTextLength = dummyText.length

        val bounds = Rect()
        val originalSize = paint.textSize

        // Area-scaled bounds at the current size, whose width becomes the target width for the
        // fitted size.
        val boundsF = getFullSizeBounds()
        paint.color = Color.WHITE;
        paint.textSize = fitTextSize(boundsF.width())
        paint.isSubpixelText = true
        paint.getTextBounds(dummyText, 0, dummyTextLength, bounds)
        // Measured again at the fitted size; scale2actual maps these area-scaled bounds back to
        // pixels at that size, so bounds includes underline and strikethrough.
        boundsF.set(getFullSizeBounds())
        val scale2actual = boundsF.width() / bounds.width().toFloat()
        bounds.left = (boundsF.left / scale2actual).toInt()
        bounds.top = (boundsF.top / scale2actual).toInt()
        bounds.right = (boundsF.right / scale2actual).toInt()
        bounds.bottom = (boundsF.bottom / scale2actual).toInt()
        WallpaperUtils.logInfo(
            TAG,
            "getBitmap: underlinePosition: " + paint.underlinePosition + " thick:" + paint.underlineThickness + " strikeThruPosition: " + paint.strikeThruPosition + " thick:" + paint.strikeThruThickness + " fontMetrics.bottom: " + paint.fontMetrics.bottom
        )
        val resultBitmap = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888)

        val size = paint.textSize
        val ratio = bounds.width().toFloat() / bounds.height().toFloat()
        val typeFace = paint.typeface
        WallpaperUtils.logInfo(
            TAG,
            "getBitmap: size=" + size + " length=" + dummyTextLength + " bounds=" + bounds + " " + ratio + " " + typeFace
        )
        if (dummyText.isNotEmpty()) {
            // Drawing at minus left and minus top moves the text box's top-left corner to the
            // bitmap origin.
            Canvas(resultBitmap).drawText(
                dummyText,
                0,
                dummyTextLength,
                -bounds.left.toFloat(),
                -bounds.top.toFloat(),
                paint
            )
        }
        // Restores the view's own size; the white color and subpixel flag set above stay on paint.
        paint.textSize = originalSize

        //revert scale if needed
        boundsF.set(fitRectToArea(this, RectF(bounds)))
        val scale = boundsF.width() / bounds.width()

        // A scale of exactly 1 means the bitmap already has the target area, so it is returned
        // without resampling.
        if (scale == 1.0f) {
            return resultBitmap
        }

        val areaBefore = bounds.width() * bounds.height()
        val ratioBefore = bounds.width().toFloat() / bounds.height().toFloat()
        val areaAfter = boundsF.width() * boundsF.height()
        val ratioAfter = boundsF.width() / boundsF.height()
        WallpaperUtils.logInfo(
            TAG,
            "getBitmap: scale up " + scale + " " + bounds + " area(" + areaBefore + ") ratio: " + ratioBefore + " to " + boundsF + " area(" + areaAfter + ") ratio: " + ratioAfter
        )
        return Bitmap.createScaledBitmap(
            resultBitmap,
            (bounds.width() * scale).toInt(),
            (bounds.height() * scale).toInt(),
            true
        )
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        val width = right - left
        // Refits on every layout so the single line always fills the new width.
        val size = fitTextSize(width.toFloat())
        // fitTextSize returns pixels, so the size is set in pixel units.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    override fun setAngle(angle: Float) {
        if (gradientRenderer.angle != angle) {
            gradientRenderer.angle = angle
            gradientRenderer.updateShader()
        }
        postInvalidate()
    }

    fun setColor(color: Int) {
        setColors(intArrayOf(color, color), floatArrayOf(0.0f, 1.0f))
        postInvalidate()
    }

    /**
     * Needs two or three colors with one position each; unlike GradientImageView, one color is not
     * expanded here, so setColor passes a pair.
     */
    override fun setColors(colors: IntArray, positions: FloatArray) {
        if (colors.size != positions.size) {
            WallpaperUtils.logError(
                TAG, "setColors: color-pos size mismatched " +
                        colors.size + " / " + positions.size
            )
            return
        }

        if (colors.size < 2 || colors.size > 3) {
            WallpaperUtils.logError(TAG, "setColors: wrong size " + colors.size)
            return
        }

        setTextColor(Color.WHITE)
        gradientRenderer.setColors(colors, positions)
        postInvalidate()
    }

    override fun setTypeface(tf: Typeface?, style: Int) {
        super.setTypeface(tf, style)

        // TextView's constructor can call setTypeface before this class's fields are set, so
        // measurePaint may still be null here despite its type.
        measurePaint?.let {
            it.typeface = tf
            it.isFakeBoldText = paint.isFakeBoldText
            it.textSkewX = paint.textSkewX
            it.isUnderlineText = paint.isUnderlineText
            it.isStrikeThruText = paint.isStrikeThruText
        }

        // A new layout makes onLayout refit the text size for the new typeface; it is skipped when
        // one is already pending.
        if(!isLayoutRequested){
            requestLayout()
            invalidate()
        }
    }

    companion object {
        /**
         * Scales both axes by sqrt(1080*1080 / area), keeping the aspect ratio: bounds 200x50
         * (area 10000) get factor 10.8 and become 2160x540. Left and top are scaled by the same
         * factor.
         */
        fun fitRectToArea(textView: GradientTextView, bounds: RectF): RectF {
            val areaOfRect = bounds.width() * bounds.height()
            val areaToFit = 1080.0f * 1080.0f
            val areaScale = areaToFit / areaOfRect
            val widthScale = Math.sqrt(areaScale.toDouble()).toFloat()
            val heightScale = Math.sqrt(areaScale.toDouble()).toFloat()
            val width = bounds.width() * widthScale
            val height = bounds.height() * heightScale
            val scaledBounds = RectF(0f, 0f, width, height)

            val left = bounds.left * widthScale
            val top = bounds.top * heightScale
            scaledBounds.offset(left, top)
            return scaledBounds
        }
    }
}
