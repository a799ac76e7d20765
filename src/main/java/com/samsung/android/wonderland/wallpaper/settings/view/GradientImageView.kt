/*
 * An ImageView that draws a gradient from a GradientRenderer on top of its drawable. With no
 * drawable, it draws the gradient over a white rounded rectangle instead. Angle and color changes
 * from the AngleIndicator interface are stored in the renderer and followed by a redraw. Before
 * each draw, updateDrawableBounds sets the renderer's bounds to the drawable's bounds, scaled to
 * fit and centered in the view, and lastBounds stops this from being recomputed until the
 * drawable's bounds change. getBitmap briefly resizes the renderer to the drawable's intrinsic
 * width to render an offscreen copy, then puts the view-sized renderer bounds back.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.widget.ImageView
import com.samsung.android.wonderland.wallpaper.R
import gradient.AngleIndicator
import render.GradientRenderer
import app.util2.WallpaperUtils

class GradientImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr), AngleIndicator {

    val TAG = "GradientImageView"
    private val gradientRenderer = GradientRenderer()

    /**
     * Drawable bounds last used to size the renderer; kept empty while the view has no size, so
     * the first draw after layout computes the bounds again.
     */
    private var lastBounds = Rect()
    var cornerRadius: Float =
        resources.getDimension(R.dimen.wondercolor_gradient_corner_radius)

    private fun updateDrawableBounds() {
        drawable?.let {
            scaleType = ScaleType.FIT_CENTER

            if (lastBounds != drawable.bounds) {
                val bounds = drawable.bounds

                //scale drawable size to fit in view
                val targetSide = if (bounds.width() > bounds.height()) width else height
                val originSide = if (bounds.width() > bounds.height()) bounds.width() else bounds.height()
                // The drawable's longer side is scaled to the matching view side: a 400x200
                // drawable in a 1000x800 view gives scale 2.5, bounds 1000x500, then an offset of
                // (0, 150) to center it.
                val scale = targetSide.toFloat() / originSide
                val scaledBounds = Rect(
                    0,
                    0,
                    (bounds.width() * scale).toInt(),
                    (bounds.height() * scale).toInt()
                )
                //center in view
                scaledBounds.offset(
                    ((width - scaledBounds.width()) / 2f).toInt(),
                    ((height - scaledBounds.height()) / 2f).toInt()
                )
                // A view with zero width or height gives degenerate bounds, so nothing is cached
                // and the next onDraw tries again.
                lastBounds = if (width > 0 && height > 0) Rect(bounds) else Rect()
                gradientRenderer.setBounds(scaledBounds)
            }
        }
    }

    override fun getBitmap(): Bitmap {
        val drawableBitmap = drawable
        if (null != drawableBitmap) {
            val gradientBounds = gradientRenderer.bounds
            val lastBounds = drawableBitmap.bounds
            // Scales from the on-screen bounds up to the intrinsic width, e.g. bounds 500x250 with
            // intrinsic width 2000 give scale 4 and a 2000x1000 bitmap.
            val scale = drawableBitmap.intrinsicWidth.toFloat() / lastBounds.width()
            val scaledBounds = Rect(
                0,
                0,
                (lastBounds.width() * scale).toInt(),
                (lastBounds.height() * scale).toInt()
            )
            gradientRenderer.setBounds(scaledBounds)
            drawableBitmap.setBounds(scaledBounds)

            val bitmap =
                Bitmap.createBitmap(scaledBounds.width(), scaledBounds.height(), Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawableBitmap.draw(canvas)
            WallpaperUtils.logInfo(TAG, "getBitmap: $scaledBounds")
            gradientRenderer.draw(this, canvas)
            // Restores the view-sized renderer bounds saved above, so later onDraw calls are not
            // drawn at bitmap size.
            gradientRenderer.setBounds(gradientBounds)
            return bitmap
        }
        // Without a drawable the bitmap is view-sized and filled white under the gradient, like
        // onDraw but without the rounded clip.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        if (null == drawable) {
            canvas.drawColor(Color.WHITE)
        }
        gradientRenderer.draw(this, canvas)
        return bitmap
    }

    /**
     * super draws the drawable first, so the gradient is painted over it; with no drawable, the
     * clip gives the white fill and gradient corners of cornerRadius.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        updateDrawableBounds()
        if (null == drawable) {
            val drawPath = Path()
            drawPath.addRoundRect(
                0f,
                0f,
                width.toFloat(),
                height.toFloat(),
                cornerRadius,
                cornerRadius,
                Path.Direction.CCW
            )
            canvas.clipPath(drawPath)
        }
        if (null == drawable) {
            canvas.drawColor(Color.WHITE)
        }
        gradientRenderer.draw(this, canvas)
    }

    /**
     * The shader is rebuilt only when the angle changes, but a redraw is always posted;
     * postInvalidate allows calls from a non-UI thread.
     */
    override fun setAngle(angle: Float) {
        if (gradientRenderer.angle != angle) {
            gradientRenderer.angle = angle
            gradientRenderer.updateShader()
        }
        postInvalidate()
    }

    fun setColor(color: Int) {
        // The single position is discarded because setColors expands one color into a two-stop
        // pair.
        setColors(intArrayOf(color), floatArrayOf(0.0f))
        postInvalidate()
    }

    /**
     * Accepts one to three colors; any rejected input is logged and leaves the renderer's current
     * colors unchanged.
     */
    override fun setColors(colors: IntArray, positions: FloatArray) {
        if (1 == colors.size) {
            //a single color is drawn as a two-stop gradient of that color
            setColors(intArrayOf(colors[0], colors[0]), floatArrayOf(0.0f, 1.0f))
            return
        }

        if (colors.size != positions.size) {
            WallpaperUtils.logError(
                TAG, "setColors: color-pos size mismatched "
                        + colors.size + " / " + positions.size
            )
            return
        }

        // Only two or three colors get past this check, because the single-color case has already
        // returned.
        if (colors.isEmpty() || colors.size > 3) {
            WallpaperUtils.logError(TAG, "setColors: wrong size " + colors.size)
            return
        }

        gradientRenderer.setColors(colors, positions)
        postInvalidate()
    }

    /**
     * Sizes the renderer right away for a new drawable instead of waiting for the next onDraw.
     */
    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        drawable?.let {
            updateDrawableBounds()
        }
    }
}
