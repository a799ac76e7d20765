/*
 * Draws children everywhere except a rounded window placed over a preview frame found elsewhere in
 * the view hierarchy, then paints a blurred translucent white glow along that window. The window
 * path is cached; needsPathUpdate set to true means the path is current, and onMeasure and redraw
 * set it false so the next dispatchDraw rebuilds the path.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.samsung.android.wonderland.wallpaper.R

class WindowedFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    private val clipPath = Path()
    private var needsPathUpdate = false
    private val glowPaint: Paint

    /**
     * One of the two frame ids must exist under the root view, or the !! throws. The offset is
     * clamped into this view: a frame at window x 120 with this view at x 20 gives a left of 100.
     */
    private fun getPreviewRect(): RectF {
        var previewLayout: FrameLayout? = rootView.findViewById(R.id.preview_frame)
        if (previewLayout == null) {
            previewLayout = rootView.findViewById(R.id.large_preview_frame)
        }

        val referenceLocation = IntArray(2)
        previewLayout!!.getLocationInWindow(referenceLocation)
        val parentLocation = IntArray(2)
        getLocationInWindow(parentLocation)
        val left = (referenceLocation[0] - parentLocation[0]).coerceIn(0, width).toFloat()
        val top = (referenceLocation[1] - parentLocation[1]).coerceIn(0, height).toFloat()
        val right = previewLayout.width.coerceIn(0, width)
        val bottom = previewLayout.height.coerceIn(0, height)
        return RectF(
            left,
            top,
            right + left,
            bottom + top
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        // The name is inverted: true means the path is already built.
        if (!needsPathUpdate) {
            needsPathUpdate = true
            clipPath.reset()
            val radius = context.resources.getDimensionPixelSize(R.dimen.stage_corner_radius)
            // Eight values are an x and y radius for each of the four corners.
            val radii = FloatArray(8)
            for (i in radii.indices) {
                radii[i] = radius.toFloat()
            }
            clipPath.addRoundRect(getPreviewRect(), radii, Path.Direction.CW)
        }
        // Children are drawn outside the preview window, then the window is filled with the glow
        canvas.clipOutPath(clipPath)
        super.dispatchDraw(canvas)
        // The clip-out is still active, so only the part of the blurred fill that spreads past the
        // path's edge is painted, giving a halo around the window.
        canvas.drawPath(clipPath, glowPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // A new measure may move or resize the preview frame, so the path is rebuilt on the next
        // draw.
        needsPathUpdate = false
    }

    fun redraw() {
        needsPathUpdate = false
        // Lets callers rebuild the window when the frame moves without a new measure pass.
        invalidate()
    }

    init {
        val blurRadius = context.resources.getDimensionPixelSize(R.dimen.stage_glow_blur_radius)
        glowPaint = Paint()
        // Alpha 128 is about half-opaque white; a NORMAL blur spreads both inside and outside the
        // edge.
        glowPaint.color = Color.argb(128, 255, 255, 255)
        glowPaint.style = Paint.Style.FILL
        glowPaint.maskFilter = BlurMaskFilter(blurRadius.toFloat(), BlurMaskFilter.Blur.NORMAL)
        glowPaint.isAntiAlias = true
    }
}
