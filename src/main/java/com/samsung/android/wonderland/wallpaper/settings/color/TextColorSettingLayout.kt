/*
 * Renders text with a GradientTextView, copies the result as a bitmap into a GradientImageView,
 * and scales that image by the bitmap's long edge over its diagonal. createGradientView builds
 * both views and stores them. The text setter, setTypeface and setTextViewAlpha skip their view
 * work while those references are still null. setTypeface changes only the text view's paint. The
 * image view gets a new bitmap only when text is assigned.
 */
package com.samsung.android.wonderland.wallpaper.settings.color

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.samsung.android.wonderland.wallpaper.settings.R
import com.samsung.android.wonderland.wallpaper.settings.view.GradientImageView
import com.samsung.android.wonderland.wallpaper.settings.view.GradientTextView

import kotlin.math.sqrt

class TextColorSettingLayout : AbsColorSettingLayout {
    private var textView: GradientTextView? = null
    private var imageView: GradientImageView? = null
    /**
     * Set in createGradientView from R.id.btnTextEdit; it stays null before then, or if no such
     * view is found.
     */
    var editView: View? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    )

    override fun createGradientView(): GradientImageView {
        val textView = GradientTextView(context)
        val textViewLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        textViewLayoutParams.gravity = Gravity.CENTER
        // coerceAtLeast takes the larger of the declared and measured sizes. MATCH_PARENT (-1)
        // with a measured width of 600 gives 600, and an unmeasured MATCH_PARENT container gives
        // 0.
        val containerWidth = mColorPresentContainer.layoutParams.width.coerceAtLeast(mColorPresentContainer.width)
        val containerHeight = mColorPresentContainer.layoutParams.height.coerceAtLeast(mColorPresentContainer.height)
        textViewLayoutParams.width = containerWidth
        textViewLayoutParams.height = containerHeight
        textView.layoutParams = textViewLayoutParams
        textView.gravity = Gravity.CENTER
        textView.textAlignment = View.TEXT_ALIGNMENT_CENTER
        textView.includeFontPadding = false
        this.textView = textView

        val imageView = GradientImageView(context)
        val imageLayoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageLayoutParams.gravity = Gravity.CENTER
        val imageWidth = mColorPresentContainer.layoutParams.width.coerceAtLeast(mColorPresentContainer.width)
        // Half the container height, with integer division, so 401 px gives 200.
        val imageHeight = mColorPresentContainer.layoutParams.height.coerceAtLeast(mColorPresentContainer.height) / 2
        imageLayoutParams.width = imageWidth
        imageLayoutParams.height = imageHeight
        imageView.layoutParams = imageLayoutParams
        imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        this.imageView = imageView

        editView = findViewById(R.id.btnTextEdit)
        editView?.visibility = View.VISIBLE
        // Only the image view is returned. The text view is kept in a field, and the text setter
        // copies its bitmap into the image view.
        return imageView
    }

    var text: String? = null
        set(text) {
            textView?.let {
                if (it.paint.isUnderlineText) {
                    text?.let { content ->
                        val content = SpannableString(content).apply {
                            setSpan(UnderlineSpan(), 0, content.length, 0)
                        }
                        it.setText(content)
                    }
                }
                it.text = text

                // Scale the rendered text bitmap so that its long edge relates to the diagonal
                val contentBitmap = it.getBitmap()
                val contentBitmapWidth = contentBitmap.width
                val contentBitmapHeight = contentBitmap.height
                val contentBitmapDiagonal = sqrt((contentBitmapHeight * contentBitmapHeight + contentBitmapWidth * contentBitmapWidth).toDouble())
                val contentBitmapLongEdge = contentBitmapWidth.coerceAtLeast(contentBitmapHeight)
                // A 400x300 bitmap has diagonal 500, so the factor is 400/500 = 0.8. A square
                // gives about 0.707 and a very wide bitmap nears 1, so squarer text is shrunk
                // most.
                val contentBitmapAspectRatio = (contentBitmapLongEdge / contentBitmapDiagonal).toFloat()

                imageView?.let { view ->
                    view.setImageBitmap(contentBitmap)
                    // The property animator starts by itself, so the scale eases to the new factor
                    // instead of jumping.
                    view.animate().scaleX(contentBitmapAspectRatio).scaleY(contentBitmapAspectRatio)
                }
            }
            field = text
        }

    /**
     * Bold and italic select one of four Typeface styles. The image view shows the change only
     * after the next text assignment, because only the text setter copies a new bitmap into it.
     */
    fun setTypeface(typeface: Typeface?, bold: Boolean, italic: Boolean, underline: Boolean, strikethrough: Boolean) {
        val fontStyle: Int = when {
            bold && italic -> Typeface.BOLD_ITALIC
            bold -> Typeface.BOLD
            italic -> Typeface.ITALIC
            else -> Typeface.NORMAL
        }

        textView?.let {
            it.paint?.isUnderlineText = underline
            it.paint?.isStrikeThruText = strikethrough
            it.setTypeface(Typeface.create(typeface, fontStyle), fontStyle)
        }
    }

    fun setTextViewAlpha(alpha: Int) {
        imageView?.let {
            // Takes a percentage: 0 to 100 maps to an alpha of 0.0 to 1.0, so 40 gives 0.4.
            it.alpha = alpha / 100.0f
        }
    }
}
