/*
 * A square ImageButton that draws its own text label and an optional icon with a shared Paint.
 * textType chooses the layout. Type 0 puts the text near the bottom, centered, at size height/7.
 * Type 1 draws the drawable in a fixed box with the text to its right, at size height/3. onLayout
 * computes the text size, icon bounds, drawable box and text position, and onDraw only uses them,
 * so changes to buttonText or textType show after the next layout. setEnabled switches the text
 * color and image tint between white and grey.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageButton

class ImageButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ImageButton(context, attrs, defStyleAttr, defStyleRes) {

    var buttonText: CharSequence = ""
    var textSize: Int = 0
    val textBounds = Rect()
    val drawableBounds = android.graphics.Rect()
    val paint: Paint = Paint()
    var icon: Drawable? = null
    var textType = 0
    var textOffset = PointF()

    override fun onDraw(canvas: Canvas) {
        scaleType = if (null == icon) {
            ScaleType.CENTER_CROP
        } else {
            ScaleType.FIT_CENTER
        }
        // Type 1 places the drawable at drawableBounds itself instead of using ImageView's
        // scaleType placement.
        if (1 == textType) {
            drawable?.let {
                drawable.bounds = drawableBounds
                it.draw(canvas)
            }
        } else {
            super.onDraw(canvas)
        }
        // The icon copies the drawable's color filter, so the grey tint set by setEnabled(false)
        // also applies to it.
        icon?.colorFilter = drawable?.colorFilter
        icon?.draw(canvas)

        canvas.drawText(buttonText, 0, buttonText.length, textOffset.x, textOffset.y, paint)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // With height 210, type 0 gives 30 and type 1 gives 70; other types keep whatever textSize
        // was last set.
        textSize = when (textType) {
            0 -> height / 7
            1 -> height / 3
            else -> textSize
        }

        paint.apply {
            style = Paint.Style.FILL
            isAntiAlias = true
            textAlign = Paint.Align.LEFT
            textSize = this@ImageButtonView.textSize.toFloat()
            getTextBounds(buttonText, 0, buttonText.length, textBounds)
        }

        // A square icon whose side is textSize, inset by half that from the top-left corner:
        // textSize 30 gives (15, 15, 45, 45).
        icon?.setBounds(textSize / 2, textSize / 2, textSize + textSize / 2, textSize + textSize / 2)

        drawableBounds.set(
            height / 7,
            height / 9,
            height + height / 7,
            height
        )

        when (textType) {
            0 -> {
                // Height is used as the width because onMeasure makes the view square; with height
                // 160 and text width 60, x is 50 and the baseline is at 140.
                textOffset.x = (height / 2 - textBounds.width() / 2).toFloat()
                textOffset.y = PointF(0f, (height - height / 8).toFloat()).y
            }
            1 -> {
                // Text starts at the drawable box's right edge, with the baseline set so the glyph
                // bounds are centered vertically.
                textOffset.x = drawableBounds.right.toFloat()
                textOffset.y = PointF(0f, (height / 2 + textBounds.height() / 2).toFloat()).y
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The MeasureSpec sizes are compared, without the mode bits. The chosen spec is used
        // for both dimensions, making the view square.
        if (MeasureSpec.getSize(widthMeasureSpec) > MeasureSpec.getSize(heightMeasureSpec)) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec)
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec)
        }
    }

    /**
     * Text drawn with paint turns white or mid-grey to match the image tint.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        paint.apply {
            when(enabled) {
                true -> {
                    setARGB(255, 255, 255, 255)
                    this@ImageButtonView.setColorFilter(null)
                }
                false -> {
                    setARGB(255, 127, 127, 127)
                    this@ImageButtonView.setColorFilter(
                        Color.argb(
                            255,
                            127, 127, 127
                        )
                    )
                }
            }
        }
    }

    /**
     * Does not request a layout, so the new type takes effect at the next onLayout.
     */
    fun setType(type: Int) {
        textType = type
    }
}
