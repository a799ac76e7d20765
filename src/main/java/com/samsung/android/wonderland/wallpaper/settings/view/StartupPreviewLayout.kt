/*
 * Shows a fixed-size animated preview by building four StartupPreviewItem layers from drawable
 * resources and starting, at construction, an AnimatorSet of three linear ValueAnimators whose
 * listeners receive this view. onDraw resizes the four layers to the measured size, then walks the
 * layers list, resolving each item's drawable through drawableCache, culling off-view clipped
 * items, and applying parallax translation, scale, rotation and alpha before drawing. The
 * animations are paused when the window loses focus, resumed when it regains it, and cancelled
 * with both collections cleared on detach.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import animation.ParallaxUpdateListener
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.Size
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.y
import com.samsung.android.wonderland.wallpaper.R
import java.util.Random
import layout.LayoutUtils
import wallpaper.settings.glow.PreviewFrameListener
import wallpaper.settings.glow.PreviewUpdateListener
import wallpaper.settings.glow.StartupPreviewItem

class StartupPreviewLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Sized from the two dimension resources in init; onLayout later moves it horizontally,
     * keeping its top at 0.
     */
    internal val bounds: Rect = Rect()
    private val maxOffset = 2 * 20f
    private val random = Random()
    private var density = 4f
    /**
     * Built once, on the first draw of a visible layer, from the measured size at that moment, and
     * reused for every later draw.
     */
    internal var clipPath: Path? = null
    /**
     * Keyed by resource id, so items sharing a resource share one Drawable; this works because
     * alpha and bounds are set on it right before each draw.
     */
    internal val drawableCache: MutableMap<Int, Drawable> = HashMap()
    internal val backLayer: StartupPreviewItem
    internal val midLayer: StartupPreviewItem
    internal val frontLayer: StartupPreviewItem
    internal val topLayer: StartupPreviewItem

    internal val layers: MutableList<StartupPreviewItem> = ArrayList()
    /**
     * onDraw multiplies these by each item's pivotX to get its canvas translation.
     */
    internal var parallaxX = 0f
    internal var parallaxY = 0f
    private val animations = AnimatorSet()

    init {
        setBackgroundColor(Color.TRANSPARENT)
        val w = context.resources.getDimensionPixelSize(R.dimen.startup_preview_width)
        val h = context.resources.getDimensionPixelSize(R.dimen.startup_preview_height)
        bounds.set(0, 0, w, h)
        density = context.resources.displayMetrics.density

        backLayer = StartupPreviewItem(
            this, R.drawable.startup_preview_mood_background, 2 * 0F, 2 * 0F, w, h)
        midLayer =
            StartupPreviewItem(this, R.drawable.startup_preview_yukino, 0 * density, 2 * 0F, w, h)
        // pivotX acts as the parallax multiplier in onDraw: with parallaxX = 10 this item shifts
        // by -3 px.
        midLayer.pivotX = -.3f
        frontLayer =
            StartupPreviewItem(this, R.drawable.startup_preview_moon, 0 * density, 2 * 0F, w, h)
        // Nine keyframes make one full swing 0 → -1 → 0 → 1 → 0; linear over 10 s, each of the 8
        // segments lasts 1.25 s, repeating forever.
        val parallaxUpdater = ValueAnimator.ofFloat(0f, -0.7f, -1f, -.7f, 0f, .7f, 1f, .7f, 0f)
        parallaxUpdater.duration = (10 * 1000).toLong()
        parallaxUpdater.repeatCount = ValueAnimator.INFINITE
        parallaxUpdater.interpolator = LinearInterpolator()
        parallaxUpdater.addUpdateListener(ParallaxUpdateListener(this@StartupPreviewLayout, density, 2))
        val postEnterUpdater = ValueAnimator.ofFloat(0f, 1f)
        // The factor is 10_000, so this is a 2200 ms delay and a 22000 ms cycle, not 220 ms and
        // 2200 ms.
        postEnterUpdater.startDelay = (.22 * 10_000).toLong()
        postEnterUpdater.duration = (2.2 * 10_000).toLong()
        postEnterUpdater.repeatCount = ValueAnimator.INFINITE
        postEnterUpdater.interpolator = LinearInterpolator()
        postEnterUpdater.addUpdateListener(PreviewUpdateListener(this@StartupPreviewLayout, w, h))
        // Runs once, from 0 to 2, over 4 s after a 1 s delay.
        val enterAnimator = ValueAnimator.ofFloat(0f, 2f)
        enterAnimator.startDelay = 1_000
        enterAnimator.duration = 4_000
        enterAnimator.interpolator = LinearInterpolator()
        enterAnimator.addUpdateListener(PreviewFrameListener(this@StartupPreviewLayout, density, w, h))
        topLayer = StartupPreviewItem(this, R.drawable.startup_preview_frame, 2 * 0F, 2 * 0F, w, h)
        // All three start together, each after its own startDelay, already during construction
        // before the view is attached.
        animations.playTogether(enterAnimator, postEnterUpdater, parallaxUpdater)
        animations.start()
    }

    // Random value in [min, max)
    internal fun getRand(min: Float, max: Float): Float {
        // Example: min 2, max 6 and nextFloat 0.5 give 0.5 × 4 + 2 = 4.
        return random.nextFloat() * (max - min) + min
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Clearing the cache drops the Drawable references; a later draw would reload them from
        // resources.
        layers.clear()
        drawableCache.clear()
        animations.cancel()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val totalWidth = measuredWidth
        val totalHeight = measuredHeight
        backLayer.updateSize(totalWidth, totalHeight)
        midLayer.updateSize(totalWidth, totalHeight)
        frontLayer.updateSize(totalWidth, totalHeight)
        topLayer.updateSize(totalWidth, totalHeight)
        for (i in layers.indices) {
            val layer = layers[i]
            var skip = false
            val totalRight = measuredWidth
            val totalBottom = measuredHeight
            val tempScaleRect = layer.startBounds
            val scaleRectF = layer.bounds
            val scaleRect = layer.padding
            val resId = layer.itemId
            // The cache is checked first, and the resource is loaded only on a miss; intrinsic
            // size fixes the item's right and bottom edges only the first time.
            if (layer.drawable == null) {
                layer.drawable = drawableCache[resId]
                if (layer.drawable == null) {
                    layer.drawable = resources.getDrawable(resId, null)
                    drawableCache[resId] = layer.drawable!!
                }
                if (layer.size == null) {
                    layer.size = Size(layer.drawable!!.intrinsicWidth, layer.drawable!!.intrinsicHeight)
                    scaleRectF.right = scaleRectF.left + layer.size!!.width
                    scaleRectF.bottom = scaleRectF.top + layer.size!!.height
                }
            }
            val drawable = layer.drawable
            // Clipped layers entirely outside the view are not drawn
            if (layer.visible && (scaleRectF.left >= totalRight || !(scaleRectF.right > 0)
                        || scaleRectF.top >= totalBottom || !(scaleRectF.bottom > 0))
            ) {
                // Only visible items are culled; an item with visible false is drawn unclipped
                // even when fully off-view. Example: left 400 with a measured width of 400 is
                // skipped.
                skip = true
            }
            if (drawable != null && !skip) {
                // save/restore keeps this item's clip, translate and rotate from reaching the next
                // item.
                canvas.save()
                if (layer.visible) {
                    if (clipPath == null) {
                        clipPath = Path()
                        // Corners are 12 dp; at density 3 that is 36 px.
                        clipPath!!.addRoundRect(0f, 0f, totalRight.toFloat(), totalBottom.toFloat(), 12*density, 12*density, Path.Direction.CW)
                    }
                    canvas.clipPath(clipPath!!)
                }
                // The integer copy of the bounds is used as-is unless a scale other than 1
                // replaces it below.
                scaleRectF.round(scaleRect)
                if (0f != layer.pivotX) {
                    canvas.translate(parallaxX *layer.pivotX, parallaxY *layer.pivotX)
                }
                // The pivot for scaling and rotation is the item's center offset by its elevation
                // and cornerRadius values.
                val elevation = layer.elevation + scaleRectF.centerX()
                val cornerRadius = layer.cornerRadius + scaleRectF.centerY()
                if (1.0f != layer.scaleX || 1.0f != layer.scaleY) {
                    // The left edge moves toward the pivot by scaleX: a pivot of 100, a left of 50
                    // and a scale of 0.5 give 75.
                    val left: Float = elevation - (elevation - scaleRectF.left) * layer.scaleX
                    val right = scaleRectF.right
                    val top = cornerRadius - (cornerRadius - scaleRectF.top) * layer.scaleY
                    tempScaleRect[left, top, y.w(right, elevation, layer.scaleX, elevation)] = y.w(scaleRectF.bottom, cornerRadius, layer.scaleY, cornerRadius)
                    tempScaleRect.round(scaleRect)
                }
                val rotation = layer.rotation
                if (0f != rotation) {
                    canvas.rotate(rotation, elevation, cornerRadius)
                }
                // Maps alpha 0..1 to 0..255; 0.5 becomes 127 after truncation.
                drawable.alpha = (255 * layer.alpha).toInt()
                drawable.bounds = scaleRect
                drawable.draw(canvas)
                canvas.restore()
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val x = LayoutUtils.computeCenterX(right, left, 2, left)
        // The computed value becomes the new left of bounds; its size is unchanged.
        bounds.offsetTo(x, 0)
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (hasWindowFocus) {
            animations.resume()
        } else {
            animations.pause()
        }
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
