/*
 * Draws onto the canvas held in drawParams by turning each call's colour, alpha, colour filter,
 * blend mode and style into a paint object, then passing that paint to the canvas. Two paint
 * objects are created lazily and cached, one for fill and one for stroke. obtainPaint picks
 * between them by style. configurePaint (brush or no colour) and applyPaint (solid colour) then
 * write only the properties that differ from the paint's current state. Because the same paint
 * objects are reused across calls, settings left by an earlier draw carry over unless the current
 * call overwrites them.
 */
package draw

import android.graphics.Paint
import app.drawing.DrawContext
import app.graphics.AlphaDefaults
import app.graphics.ColorFilterHolder
import app.graphics.ColorUtils
import app.graphics.ImageHolder
import app.graphics.Painter
import app.ui.seekbar.LayoutDirection
import callbacks.IndexedCallback
import favorite.wallpaper.FavoriteWallpaperManager

class CanvasDrawScope : ModifierScope {
    
    /**
     * Starts with the default density, left-to-right layout, EmptyCanvas.Default and a packed size
     * of zero, so draws made before a real canvas is assigned go to EmptyCanvas.Default.
     */
    val drawParams = DrawParams().apply {
        this.density = DrawStyle.DefaultDensity
        this.layoutDirection = LayoutDirection.Ltr
        this.canvas = EmptyCanvas.Default
        size = 0L
    }
    val context = DrawContext().apply {
        owner = this@CanvasDrawScope
        callback = IndexedCallback(3, this)
    }
    /**
     * Created on first use by obtainStrokePaint (and fillPaint by obtainFillPaint), then reused
     * for every later draw with that style.
     */
    var strokePaint: FavoriteWallpaperManager? = null
    var fillPaint: FavoriteWallpaperManager? = null

    override val density: Float
        get() = drawParams.density.density
    override val fontScale: Float
        get() = drawParams.density.fontScale
    override val drawContext: DrawContext
        get() = context
    override val layoutDirection: LayoutDirection
        get() = drawParams.layoutDirection

    /**
     * Always uses the fill paint with no brush and the default blend mode; filterQuality reaches
     * configurePaint, where any nonzero value turns bitmap filtering on.
     */
    override fun drawImageRect(
        image: ImageHolder,
        srcOffset: Long,
        srcSize: Long,
        dstOffset: Long,
        alpha: Float,
        colorFilter: ColorFilterHolder?,
        filterQuality: Int
    ) = drawParams.canvas.drawImage(
        image,
        srcOffset,
        srcSize,
        dstOffset,
        configurePaint(null, Fill.Default, alpha, colorFilter, DefaultBlendMode, filterQuality)
    )

    /**
     * Passes filterQuality 1, so bitmap filtering is switched on for painter draws.
     */
    override fun drawPainter(
        painter: Painter,
        brush: AlphaDefaults?,
        alpha: Float,
        style: DrawStyle,
        blendMode: Int
    ) = drawParams.canvas.drawPainter(
        painter, configurePaint(brush, style, alpha, null, blendMode, 1)
    )

    /**
     * Solid-colour variant of drawPainter that goes through applyPaint with no colour filter and
     * the default blend mode.
     */
    override fun drawPainterWithColor(
        painter: Painter,
        color: Long,
        alpha: Float,
        style: DrawStyle
    ) = drawParams.canvas.drawPainter(
        painter, applyPaint(this, color, style, alpha, null, DefaultBlendMode)
    )

    // Packed values keep x (or width) in the high 32 bits and y (or height) in the low 32 bits.
    override fun drawRoundRect(
        color: Long,
        topLeft: Long,
        size: Long,
        cornerRadius: Long,
        alpha: Float
    ) = drawParams.canvas.drawRoundRect(
        Float.fromBits((topLeft shr 32).toInt()),
        Float.fromBits((topLeft and 0xffffffffL).toInt()),
        Float.fromBits((topLeft shr 32).toInt()) + Float.fromBits((size shr 32).toInt()),
        Float.fromBits((topLeft and 0xffffffffL).toInt()) + Float.fromBits((size and 0xffffffffL).toInt()),
        Float.fromBits((cornerRadius shr 32).toInt()),
        Float.fromBits((cornerRadius and 0xffffffffL).toInt()),
        applyPaint(
            this,
            color,
            Fill.Default,
            alpha,
            null,
            DefaultBlendMode,
        )
    )

    /**
     * Passes left, top, right, bottom, with right and bottom computed as offset plus size; for
     * example, topLeft (10, 20) and size (30, 40) give 10, 20, 40, 60. Unlike drawRoundRect, it
     * forwards the caller's colour filter and blend mode.
     */
    override fun drawCircle(
        color: Long, topLeft: Long, size: Long, alpha: Float, colorFilter: ColorFilterHolder?, blendMode: Int
    ) = drawParams.canvas.drawCircle(
        Float.fromBits((topLeft shr 32).toInt()),
        Float.fromBits((topLeft and 0xffffffffL).toInt()),
        Float.fromBits((topLeft shr 32).toInt()) + Float.fromBits((size shr 32).toInt()),
        Float.fromBits((topLeft and 0xffffffffL).toInt()) + Float.fromBits((size and 0xffffffffL).toInt()),
        applyPaint(
            this,
            color,
            Fill.Default,
            alpha,
            colorFilter,
            blendMode,
        ))

    /**
     * Prepares the cached paint for the given style; every property is compared first and written
     * only when it differs.
     */
    fun configurePaint(
        brush: AlphaDefaults?,
        style: DrawStyle,
        alpha: Float,
        colorFilter: ColorFilterHolder?,
        blendMode: Int,
        filterQuality: Int
    ): FavoriteWallpaperManager {
        val paint = obtainPaint(style)
        if (brush != null) {
            // The brush sets up the paint itself from alpha and size, so the shader, colour and
            // alpha resets in the else branch are skipped.
            brush.applyTo(alpha, size, paint)
        } else {
            // Clears a shader left by an earlier brush draw on both the wrapper and its target, so
            // that neither keeps a stale shader.
            if (paint.shader != null) {
                paint.shader = null
                paint.target.shader = null
            }
            if (!ColorUtils.sameColor(
                    AlphaDefaults.fromArgb(paint.target.color),
                    ColorUtils.Unspecified
                )) {
                paint.setColor2(ColorUtils.Unspecified)
            }
            // The target stores alpha as 0 to 255, so it is compared as a fraction; for example, a
            // stored 128 reads as about 0.502, so a request for 0.5 rewrites it.
            if (paint.target.alpha / 255.0f != alpha) {
                paint.setAlpha2(alpha)
            }
        }
        if (paint.value != colorFilter) {
            paint.setColorFilter2(colorFilter)
        }
        if (paint.currentIndex != blendMode) {
            paint.setBlendMode2(blendMode)
        }
        // Filtering is a boolean on the target: filterQuality 0 turns it off, and any other value
        // turns it on.
        if ((if (paint.target.isFilterBitmap) 1 else 0) != filterQuality) {
            paint.target.isFilterBitmap = filterQuality != 0
        }
        return paint
    }

    /**
     * Fill.Default is matched by equality and gets the fill paint; any Stroke gets the stroke
     * paint with width, cap, miter and join synced; any other DrawStyle throws
     * NoWhenBranchMatchedException.
     */
    fun obtainPaint(style: DrawStyle): FavoriteWallpaperManager =
        when (style) {
            Fill.Default -> obtainFillPaint()
            is Stroke -> obtainStrokePaint().apply {
                if (target.strokeWidth != style.width) {
                    target.strokeWidth = style.width
                }
                // Cap and join are stored as ints: cap 0 butt, 1 round, 2 square; join 0 miter, 1 round, 2 bevel.
                val currentCap = when (target.strokeCap) {
                    Paint.Cap.BUTT -> 0
                    Paint.Cap.ROUND -> 1
                    Paint.Cap.SQUARE -> 2
                    else -> 0
                }
                // A cap value outside 0 to 2 in the style becomes butt, and an unrecognised
                // current cap reads as 0.
                if (currentCap != style.cap) {
                    target.strokeCap = when (style.cap) {
                        2 -> Paint.Cap.SQUARE
                        1 -> Paint.Cap.ROUND
                        0 -> Paint.Cap.BUTT
                        else -> Paint.Cap.BUTT
                    }
                }
                if (target.strokeMiter != style.miter) {
                    target.strokeMiter = style.miter
                }
                val currentJoin = when (target.strokeJoin) {
                    Paint.Join.MITER -> 0
                    Paint.Join.BEVEL -> 2
                    Paint.Join.ROUND -> 1
                    else -> 0
                }
                // As with the cap, a join value outside 0 to 2 becomes miter.
                if (currentJoin != style.join) {
                    target.strokeJoin = when (style.join) {
                        0 -> Paint.Join.MITER
                        2 -> Paint.Join.BEVEL
                        1 -> Paint.Join.ROUND
                        else -> Paint.Join.MITER
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }

    /**
     * Builds the fill paint once with style code 0 and returns that same instance on every later
     * call.
     */
    private fun obtainFillPaint() : FavoriteWallpaperManager {
        if (fillPaint == null) {
            fillPaint = AlphaDefaults.createPaint().apply {
                setStyle2(0)
            }
        }
        return fillPaint!!
    }

    /**
     * Builds the stroke paint once with style code 1 and reuses it afterwards.
     */
    private fun obtainStrokePaint() : FavoriteWallpaperManager {
        if (strokePaint == null) {
            strokePaint = AlphaDefaults.createPaint().apply {
                setStyle2(1)
            }
        }
        return strokePaint!!
    }

    companion object {
        /**
         * applyPaint skips alpha scaling only when alpha equals exactly this value.
         */
        private val DefaultAlpha: Float
            get() = 1.0f
        /**
         * The blend mode used by draws that take none from the caller.
         */
        private val DefaultBlendMode: Int
            get() = 3

        /**
         * Configures the paint for a solid colour. The requested alpha is folded into the colour's
         * own alpha rather than set separately, any shader is dropped, and bitmap filtering is
         * always left on.
         */
        @JvmStatic
        fun applyPaint(
            scope: CanvasDrawScope,
            color: Long,
            style: DrawStyle,
            alpha: Float,
            colorFilter: ColorFilterHolder?,
            blendMode: Int
        ) = scope.obtainPaint(style).apply {
            var colorToUse = color
            if (alpha != DefaultAlpha) {
                val currentAlpha = ColorUtils.alphaOf(color)
                // Multiplies the two alphas; for example, a colour alpha of 0.8 with alpha 0.5
                // gives 0.4.
                colorToUse = ColorUtils.withAlpha(color, currentAlpha * alpha)
            }
            // The target's ARGB is converted back before comparing, so an unchanged colour skips
            // setColor2.
            if (!ColorUtils.sameColor(AlphaDefaults.fromArgb(target.color), colorToUse)) {
                setColor2(colorToUse)
            }
            if (shader != null) {
                shader = null
                target.shader = null
            }
            if (value != colorFilter) {
                setColorFilter2(colorFilter)
            }
            if (currentIndex != blendMode) {
                setBlendMode2(blendMode)
            }
            if (!target.isFilterBitmap) {
                target.isFilterBitmap = true
            }
        }
    }
}
