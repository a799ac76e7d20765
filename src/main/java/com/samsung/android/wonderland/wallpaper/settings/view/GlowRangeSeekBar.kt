/*
 * Draws and drives a horizontal seek bar that shows either one value or, in range mode, a low and
 * a high value between minValue and maxValue, with an optional glow, center line and touch
 * highlight. Values enter through the progress and secondaryProgress setters. These clamp the
 * value, step it to progressUnit, keep the low value at or below the high one, recompute the bar
 * rects through updateRects and report the pair to the GlowRangeListener. Touches flow from
 * onTouchEvent through startDrag and moveThumb to xToValue and applyProgress, with
 * ProgressAnimator instances for animated jumps; stopDrag ends the gesture and fades the glow and
 * touch background back out. Both value setters ignore input until minValue and maxValue have each
 * been assigned, so those must be set first. onDraw positions everything from rects that
 * updateRects fills on layout and on every value change.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewParent
import android.view.animation.PathInterpolator
import app.ui.attrs.StyleableIds
import wallpaper.settings.glow.GlowRangeListener
import wallpaper.settings.glow.ProgressAnimator
import wallpaper.settings.glow.ProgressType
import app.util2.Logger.logInfo
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.roundToInt
import com.samsung.android.wonderland.wallpaper.R

/**
 * A range slider component with a glow effect.
 */
class GlowRangeSeekBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    /**
     * Appends the instance's identity hash in hex so that log lines from several bars can be told
     * apart.
     */
    val TAG = "GlowRangeSeekBar[${Integer.toHexString(System.identityHashCode(this))}]"
    /**
     * Glow intensity from 0 to 1, driven by glowAnimator; it scales the glow height in onDraw and
     * the paint alpha in updateGlowShader.
     */
    private var glowProgress = 0f

    companion object {
        private const val DEFAULT_STATE = 0
    }

    /**
     * Opacity factor from 0 to 1 for the pill drawn behind the bar while touched, driven by
     * touchBackgroundAlpha's animator.
     */
    private var touchBackgroundAlpha = 0f

    // Progress thumb, sized by its intrinsic size when no size is set
    var progressThumbDrawable: Drawable? = null
        set(value) {
            if (value != null) {
                // -1 marks a size that was never set, so the drawable's intrinsic size is used
                // only then; an explicitly set width or height is kept.
                if (-1 == progressThumbWidth) {
                    progressThumbWidth = value.intrinsicWidth
                }
                if (-1 == progressThumbHeight) {
                    progressThumbHeight = value.intrinsicHeight
                }
            }
            field = value
        }

    // Draws the custom secondary progress thumb
    var secondaryProgressThumbDrawable: Drawable? = null
        set(value) {
            if (value != null) {
                // Same fallback as the primary thumb: the intrinsic size fills only sizes still at
                // -1.
                if (-1 == secondaryProgressThumbWidth) {
                    secondaryProgressThumbWidth = value.intrinsicWidth
                }
                if (-1 == secondaryProgressThumbHeight) {
                    secondaryProgressThumbHeight = value.intrinsicHeight
                }
            }
            field = value
        }

    /**
     * Receives onRangeChanged when a value actually changes, and onDragStart/onDragEnd around real
     * drags.
     */
    var listener: GlowRangeListener? = null
    /**
     * Set by the first accepted secondaryProgress assignment; until then progress is capped only
     * by maxValue.
     */
    private var secondaryProgressSet = false
    /**
     * True between startDrag and stopDrag; inside a scrolling container it also decides whether
     * the parent may intercept touches.
     */
    private var dragging = false
    /**
     * The thumb the current gesture moves. xToValue returns 0 while this is null, so it must be
     * set before, and cleared only after, the last moveThumb of a gesture.
     */
    private var activeProgressType: ProgressType? = null
    /**
     * X of the last ACTION_DOWN, recorded only inside a scrolling container, for the touch-slop
     * check on ACTION_MOVE.
     */
    private var downX = 0f

    /**
     * In range mode both thumbs are shown and secondaryProgress is the upper value; otherwise only
     * progress is used and the listener receives it twice.
     */
    private var rangeSeekBar = false

    /** If not initialized the min and max value, this will be set to false  */
    private var maxValueSet = false
    /**
     * Both flags are set only by the min/max setters, and the value setters return early until
     * both are true.
     */
    private var minValueSet = false
    /**
     * Step size. The progress setter rounds up when the remainder is at least 0.5, while
     * secondaryProgress drops the remainder: with 1, assigning 3.6 gives 4 for progress but 3 for
     * secondaryProgress.
     */
    var progressUnit = 1f
    var maxValue = 100f
        set(value) {
            maxValueSet = true
            field = value

            if (minValueSet) {
                // Always keep minimum < maximum
                if (value < minValue) {
                    // Assigning minValue here re-enters its setter, which already clamps both
                    // values; the lines below clamp again against the final bounds.
                    minValue = value
                }
                // Going through the setters re-applies stepping and ordering: lowering maxValue
                // from 100 to 50 with progress 80 and secondaryProgress 90 gives 50 for both.
                progress = progress.coerceIn(minValue, maxValue)
                secondaryProgress = secondaryProgress.coerceIn(minValue, maxValue)
            }
        }
    var minValue = 0f
        set(value) {
            minValueSet = true
            field = value

            // Always keep maximum > minimum
            if (maxValueSet) {
                if (value > maxValue) {
                    // Raising minValue above maxValue drags maxValue along, and that setter clamps
                    // both values too.
                    maxValue = value
                }
                progress = progress.coerceIn(minValue, maxValue)
                secondaryProgress = secondaryProgress.coerceIn(minValue, maxValue)
            }
        }

    // Background bar fields
    val backgroundBarPaint = Paint()
    /**
     * Copied into backgroundBarPaint in init; onDraw then sets that paint's colour from the
     * background color state list on every pass.
     */
    var backgroundBarColor = 0

    /**
     * Sizes are in pixels, converted from dp through the display density; backgroundBarHeight also
     * sets the bar's corner radius.
     */
    var backgroundBarHeight = 4 * resources.displayMetrics.density
    var centerLineWidth = 2 * resources.displayMetrics.density
    /**
     * How close, in pixels, the range midpoint or the dragged thumb must come to the background
     * centre before moveThumb snaps it there.
     */
    private val centerSnapDistance = 4 * resources.displayMetrics.density
    private val backgroundRect = RectF()
    val progressBarPaint = Paint()
        .apply { color = resources.getColor(R.color.glow_seekbar_progress_color, null) }
    /**
     * Colour of the active range while enabled; a disabled view takes the not-enabled entry of the
     * progress color state list instead.
     */
    var progressBarColor = progressBarPaint.color
    /**
     * Insets of the track from the padded edges, applied only while thumbVisible; they shorten
     * progressBarMaxLength and shift where values start.
     */
    var progressBarPaddingLeft = 0
    var progressBarPaddingRight = 0

    /**
     * Starts equal to the background bar height; init may override it from attributes.
     */
    var progressBarHeight = backgroundBarHeight
    /**
     * Active range in view coordinates, filled by updateRects and read by onDraw; it can be
     * widened and heightened when thumbs are hidden.
     */
    private val progressRangeRect = RectF()

    /**
     * Used by the animated value setters; the touch code checks isRunning and targetValue to
     * choose between direct and animated updates.
     */
    private val progressAnimator = ProgressAnimator(this, ProgressType.PROGRESS)
    private val secondaryProgressAnimator = ProgressAnimator(this, ProgressType.SECONDARY_PROGRESS)

    var glowEnabled = false
    /**
     * Height in pixels the glow rect may rise above the active range at full glowProgress; the
     * gradient itself fades out at 60% of it.
     */
    var glowLength = 100 * resources.displayMetrics.density
    private val progressGlowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { color = resources.getColor(android.R.color.holo_blue_light, null) }
    /**
     * Paints the arrow between overlapping thumbs and the snapped center line, and shares the glow
     * shader with progressGlowPaint.
     */
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { color = resources.getColor(android.R.color.holo_blue_light, null) }
    /**
     * Gradient stops for the glow, running upward from the range top; the last entry 0 is
     * transparent, and CLAMP extends it past the gradient's end.
     */
    private val glowColors = intArrayOf(
        0x88FAFAFA.toInt(),
        0x88AAAAFA.toInt(),
        resources.getColor(R.color.glow_seekbar_glow_color, null),
        0
    )
    private val progressBarDefaultColor = resources.getColor(R.color.glow_seekbar_progress_color, null)
    /**
     * Plays 0 to 1 over 200 ms when a drag starts; stopDrag reverses it with a longer duration and
     * a delay, and each frame redraws.
     */
    private val glowAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        interpolator = PathInterpolator(0.28f, 0.03f, 0.2f, 0.99f)
        addUpdateListener { animation ->
            glowProgress = animation.animatedValue as Float
            invalidate()
        }
    }

    /**
     * When enabled, a rounded dark pill fades in behind the whole view while it is touched.
     */
    var touchBackgroundEnabled = true
    private val touchBackgroundPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
        .apply { color = 0xff252525.toInt() }
    /**
     * Fades the touch pill in on startDrag and out, reversed, on stopDrag.
     */
    private val touchBackgroundAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 200
        interpolator = PathInterpolator(0.28f, 0.03f, 0.2f, 0.99f)
        addUpdateListener { animation ->
            touchBackgroundAlpha = animation.animatedValue as Float
            invalidate()
        }
    }

    // extra: draw thumb drawable with custom size
    var thumbVisible = true
    /**
     * Thumb sizes in pixels; -1 means unset until a drawable supplies its intrinsic size.
     */
    var progressThumbWidth = -1
    var progressThumbHeight = -1
    /**
     * Thumb bounds recomputed in each onDraw; the glow section earlier in onDraw reads the values
     * left from the previous pass.
     */
    private val progressThumbRect = Rect()
    var secondaryProgressThumbWidth = -1
    var secondaryProgressThumbHeight = -1
    private val secondaryProgressThumbRect = Rect()
    /**
     * Scratch rect and path for the arrow drawn where the two thumbs overlap, reused across
     * frames.
     */
    private val arrowRect = Rect()
    private val arrowPath = Path()
    /**
     * Used only by onMeasure, which reserves twice this height on top of the bar.
     */
    private val arrowSize = 20 * resources.displayMetrics.density
    /**
     * Horizontal movement in pixels a touch must exceed before a drag starts inside a scrolling
     * container.
     */
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    /**
     * Offsets added to the thumb bounds; onDraw negates the X offsets in RTL so they mirror.
     */
    var progressThumbDrawableOffsetX = 0
    var progressThumbDrawableOffsetY = 0
    var secondaryProgressThumbDrawableOffsetX = 0
    var secondaryProgressThumbDrawableOffsetY = 0
    /**
     * showBarCenterLine marks the range centre. With showBgBarCenterLine also on, moveThumb snaps
     * to the background centre and a tall line is drawn once the two centres match.
     */
    var showBarCenterLine = false
    var showBgBarCenterLine = false

    val isRtl: Boolean
        get() = layoutDirection == LAYOUT_DIRECTION_RTL

    var progress = 0f
        set(value) {
            // Without both bounds the value is dropped, not stored, so assigning progress before
            // minValue and maxValue has no effect.
            if (!minValueSet || !maxValueSet) {
                logInfo(TAG, "setProgress: min/max not initialized!!!")
                return
            }

            // Make sure progress is in range
            val min = minValue
            // In range mode the upper bound is secondaryProgress once it is set and above
            // minValue, so the low thumb cannot pass the high one.
            val max = if (secondaryProgressSet && rangeSeekBar && secondaryProgress > min) {
                secondaryProgress.coerceAtMost(maxValue)
            } else {
                maxValue
            }
            val clamped = value.coerceIn(min, max)
            // With progressUnit 1, a clamped 3.6 gives mod 0.6 and becomes 4, while 3.4 becomes 3.
            val mod = clamped % progressUnit
            val progress = clamped - mod + (if (mod >= 0.5f) progressUnit else 0f)
            // If the result still exceeds the high value, as when secondaryProgress is unset or at
            // minValue, the high value is pushed up to match.
            if (rangeSeekBar && secondaryProgress < progress) {
                secondaryProgress = progress
            }

            // If it has changed... invalidate
            if (field != progress) {
                field = progress
                updateRects()

                // Notify listener
                val points = if (rangeSeekBar) {
                    arrayOf(progress, secondaryProgress)
                } else {
                    arrayOf(progress, progress)
                }
                listener?.onRangeChanged(
                    this,
                    minValue,
                    maxValue,
                    points,
                    ProgressType.PROGRESS
                )
            }
        }
    var secondaryProgress = 0f
        set(value) {
            if (!minValueSet || !maxValueSet) {
                logInfo(TAG, "setSecondaryProgress: min/max not initialized!!!")
                return
            }
            // The lower bound is the current progress, so the high value cannot fall below the low
            // one; the upper bound is maxValue unless progress already exceeds it. With progress
            // 30, assigning 12.7 gives 30.
            val progress = value.coerceIn(max(minValue, this.progress), max(maxValue, this.progress))
            val mod = progress % progressUnit
            // Drops the remainder rather than rounding: with progressUnit 1, 55.8 becomes 55.
            val secondaryProgress = progress.run { this - mod }
            // Flooring can land below progress when progress is not on a step; progress is then
            // lowered to match.
            if (secondaryProgress < this.progress) {
                this.progress = secondaryProgress
            }
            // Marked even when the value is unchanged, which enables the secondaryProgress cap in
            // the progress setter.
            secondaryProgressSet = true

            // If it has changed... invalidate
            if (field != secondaryProgress) {
                field = secondaryProgress
                updateRects()

                // Notify listener
                if (rangeSeekBar) {
                    listener?.onRangeChanged(
                        this, minValue, maxValue, arrayOf(
                            this.progress, secondaryProgress
                        ),
                        ProgressType.SECONDARY_PROGRESS
                    )
                }
            }
        }

    /**
     * Length of the track that values map onto: the padded width less the thumb insets.
     */
    private val progressBarMaxLength: Int
        get() = width - paddingLeft - paddingRight - progressBarInsetLeft.toInt() - progressBarInsetRight.toInt()

    /**
     * Full padded width, used for the background bar.
     */
    private val backgroundProgressBarLength: Int
        get() = width - paddingLeft - paddingRight

    private val progressBarInsetLeft: Float
        get() = if (thumbVisible) progressBarPaddingLeft.toFloat() else 0f

    private val progressBarInsetRight: Float
        get() = if (thumbVisible) progressBarPaddingRight.toFloat() else 0f

    /**
     * Left pixel edge of the active range. In range mode LTR runs from progress to
     * secondaryProgress and RTL mirrors both ends. For example, width 220, padding 10, no insets
     * and values 25 and 75 of 0–100 give 60..160 in either direction.
     */
    private val progressRangeLeft: Float
        get() = if (isRtl) {
            val initial = paddingLeft + progressBarInsetLeft
            (1f - if (rangeSeekBar) secondaryProgressScale else progressScale) * progressBarMaxLength + initial
        } else {
            paddingLeft + progressBarInsetLeft + (if (rangeSeekBar) progressScale * progressBarMaxLength else 0f)
        }

    /**
     * In RTL single mode this returns the track's left end, which lies left of progressRangeLeft;
     * onDraw draws that case from rangeRect.left to backgroundRect.right.
     */
    private val progressRangeRight: Float
        get() = if (isRtl) {
            val initial = paddingLeft + progressBarInsetLeft
            (1f - if (rangeSeekBar) progressScale else 1f) * progressBarMaxLength + initial
        } else {
            paddingLeft + progressBarInsetLeft + (if (rangeSeekBar) secondaryProgressScale else progressScale) * progressBarMaxLength
        }

    /**
     * Fraction of the span covered by progress, 0 when max ≤ min, so a collapsed span never
     * divides by zero.
     */
    private val progressScale: Float
        get() {
            val max = maxValue
            val min = minValue
            return if (0f >= max - min) 0f else (progress - min) / (max - min)
        }

    private val secondaryProgressScale: Float
        get() {
            val max = maxValue
            val min = minValue
            return if (0f >= max - min) 0f else (secondaryProgress - min) / (max - min)
        }

    /**
     * Pixel X of the progress thumb. In range mode it is the low end, which is the right edge in
     * RTL; in single mode it is the moving end of the filled bar.
     */
    private val progressX: Float
        get() {
            return if (rangeSeekBar) {
                if (isRtl) progressRangeRight else progressRangeLeft
            } else {
                if (isRtl) progressRangeLeft else progressRangeRight
            }
        }

    /**
     * The high thumb always sits at the range end farther from the track start.
     */
    private val secondaryProgressX: Float
        get() = if (isRtl) progressRangeLeft else progressRangeRight

    override fun onAttachedToWindow() {
        // The glow and the touch pill draw outside the view's bounds, so clipping is switched off
        // on the view and on up to three ancestors; the walk stops before an ancestor whose id is
        // particle_scroll, which keeps its clipping.
        super.onAttachedToWindow()

        // Disable clip
        var p = parent as ViewGroup
        var level = 3
        do {
            p.clipToOutline = false
            p.clipChildren = false
            p.clipToPadding = false
            p = p.parent as ViewGroup
        } while (--level > 0 && p.id != R.id.particle_scroll)
        clipToOutline = false
    }

    fun setProgress(progress: Float, animate: Boolean) {
        // Any running animation of this value is cancelled first, whether the new request is
        // animated or direct.
        if (animate) {
            if (progressAnimator.isRunning) {
                progressAnimator.cancel()
            }
            progressAnimator.apply {
                animateTo(progress)
                start()
            }
        } else {
            if (progressAnimator.isRunning) {
                progressAnimator.cancel()
            }
            this.progress = progress
        }
    }

    fun setSecondaryProgress(progress: Float, animate: Boolean) {
        // Same sequence as setProgress, for the high thumb.
        if (animate) {
            if (secondaryProgressAnimator.isRunning) {
                secondaryProgressAnimator.cancel()
            }
            secondaryProgressAnimator.apply {
                animateTo(progress)
                start()
            }
        } else {
            if (secondaryProgressAnimator.isRunning) {
                secondaryProgressAnimator.cancel()
            }
            this.secondaryProgress = progress
        }
    }

    fun applyProgress(type: ProgressType?, progress: Float, animate: Boolean) {
        // A null type is ignored; a redraw is posted either way.
        when (type) {
            ProgressType.PROGRESS -> {
                setProgress(progress, animate)
            }

            ProgressType.SECONDARY_PROGRESS -> {
                setSecondaryProgress(progress, animate)
            }

            else -> {}
        }
        postInvalidate()
    }

    fun moveThumb(type: ProgressType?, pX: Float, animate: Boolean) {
        // pX is a touch X in view pixels; the possibly snapped X is converted to a value and
        // applied to the given thumb.
        if (type == null) return
        var moveX = 0f
        // Snapping happens only when both center lines are shown.
        if (showBarCenterLine && showBgBarCenterLine) {
            // leftX and rightX are the two thumb positions, with the dragged one replaced by pX.
            val leftX = if (ProgressType.PROGRESS == type) pX else this.progressX
            val rightX = if (ProgressType.PROGRESS == type) this.secondaryProgressX else pX
            val bgRect = backgroundRect

            val bgCenterX = bgRect.centerX()
            val rangeCenterX = if (isRtl) {
                rightX + (leftX - rightX) / 2
            } else {
                leftX + (rightX - leftX) / 2
            }

            // Snap the range or the thumb to the center line
            val deltaToCenter = bgRect.centerX() - rangeCenterX
            // Moving only the dragged thumb by twice the gap shifts the midpoint by the gap. For
            // example, centre 200 and thumbs at 190 and 206 give midpoint 198 and delta 2, so the
            // thumb moves 4 to 194 and the midpoint lands on 200.
            if (abs(deltaToCenter) <= centerSnapDistance) {
                moveX = 2 * deltaToCenter
            } else if (pX <= bgCenterX + centerSnapDistance && pX >= bgCenterX - centerSnapDistance) {
                moveX = bgCenterX - pX
            }
        }
        applyProgress(type, xToValue(pX + moveX), animate)
        postInvalidate()
    }

    fun xToValue(pX: Float): Float {
        // Clamps pX to the track, takes its fraction of progressBarMaxLength and maps that onto
        // the value span, reversed in RTL. With the track starting at 10, length 200 and range
        // 0–100, pX 60 gives 25, or 75 in RTL. Touches beyond the ends yield minValue or maxValue.
        if (activeProgressType == null) return 0f
        val bgRect = backgroundRect

        val clampX = pX.coerceIn(bgRect.left + progressBarInsetLeft, bgRect.right - progressBarInsetRight)
        val pXNoPadding = clampX - bgRect.left - progressBarInsetLeft
        val progressLength = progressBarMaxLength
        val fraction = pXNoPadding / progressLength
        val maxValue = this.maxValue
        val minValue = this.minValue
        return (if (isRtl) (1f - fraction) else fraction) * (maxValue - minValue) + minValue
    }

    override fun onDraw(canvas: Canvas) {
        // The pill extends half the view height past each side, with that half as its radius, and
        // its alpha follows touchBackgroundAlpha.
        if (touchBackgroundEnabled && touchBackgroundAlpha > 0) {
            val h = canvas.height / 2f
            touchBackgroundPaint.alpha = (touchBackgroundAlpha * 255).roundToInt()
            canvas.drawRoundRect(-h, 0f, canvas.width + h, canvas.height.toFloat(), h, h, touchBackgroundPaint)
        }

        // draw seek bar background
        val backgroundColors = context.getColorStateList(R.color.glow_seekbar_background_color)
        // The colour list is read on every draw. Enabled uses its default colour; disabled looks
        // up the not-enabled entry, with gray as fallback.
        backgroundBarPaint.color = if (isEnabled) {
            backgroundColors.defaultColor
        } else {
            backgroundColors.getColorForState(
                intArrayOf(-android.R.attr.state_enabled),
                Color.GRAY
            )
        }
        canvas.drawRoundRect(
            backgroundRect,
            backgroundBarHeight / 2,
            backgroundBarHeight / 2,
            backgroundBarPaint
        )
        // The background center line spans two bar heights above and below the bar centre.
        if (showBgBarCenterLine) {
            canvas.drawRect(
                backgroundRect.centerX() - centerLineWidth / 2,
                backgroundRect.centerY() + 2 * backgroundRect.height(),
                backgroundRect.centerX() + centerLineWidth / 2,
                backgroundRect.centerY() - 2 * backgroundRect.height(),
                backgroundBarPaint
            )
        }

        val rangeRect = progressRangeRect

        // draw glow behind progress range
        if (glowEnabled && 0 < glowProgress) {
            // Rebuilt every frame because the gradient's height follows glowProgress and the
            // range's position.
            updateGlowShader()
            if (rangeSeekBar) {
                // Each glow rect rises from the bar centre to glowLength × glowProgress above the
                // range top. The two rects overlap by centerLineWidth at the centre, so that strip
                // receives the translucent gradient twice.
                if (showBarCenterLine) {
                    canvas.drawRect(
                        rangeRect.left,
                        rangeRect.top - glowLength * glowProgress,
                        rangeRect.centerX() + centerLineWidth / 2,
                        rangeRect.centerY(),
                        progressGlowPaint
                    )
                    canvas.drawRect(
                        rangeRect.centerX() - centerLineWidth / 2,
                        rangeRect.top - glowLength * glowProgress,
                        rangeRect.right,
                        rangeRect.centerY(),
                        progressGlowPaint
                    )
                } else {
                    canvas.drawRect(
                        rangeRect.left,
                        rangeRect.top - glowLength * glowProgress,
                        rangeRect.right,
                        rangeRect.centerY(),
                        progressGlowPaint
                    )
                }
                // if thumbs do not overlap, hide triangle
                if (thumbVisible && progressThumbRect.intersect(secondaryProgressThumbRect)) {
                    // The intersect call overwrote progressThumbRect with the overlap; both rects
                    // still hold the previous pass's bounds, and this pass recomputes them further
                    // down before any thumb is drawn.
                    val thumbDistance = abs(progress - secondaryProgress)
                    arrowRect.setIntersect(progressThumbRect, secondaryProgressThumbRect)
                    // The arrow spans the middle third of the overlap plus 2 × canvas.density on
                    // each side, and is raised by half the overlap height.
                    arrowRect.inset(arrowRect.width() / 3 - 2 * canvas.density, 0)
                    arrowRect.offset(0, -arrowRect.height() / 2)
                    arrowPath.reset()
                    arrowPath.moveTo(arrowRect.left.toFloat(), arrowRect.top.toFloat())
                    // The tip sits thumbDistance pixels above the bottom, using the value gap
                    // directly as pixels: values 40 and 43 raise the tip by 3.
                    arrowPath.lineTo(arrowRect.centerX().toFloat(), arrowRect.bottom - thumbDistance)
                    arrowPath.lineTo(arrowRect.right.toFloat(), arrowRect.top.toFloat())
                    arrowPath.close()
                    canvas.drawPath(arrowPath, glowPaint)
                }
            } else {
                canvas.drawRect(
                    rangeRect.left,
                    rangeRect.top - glowLength * glowProgress,
                    rangeRect.right,
                    rangeRect.centerY(),
                    progressGlowPaint
                )
            }
        }

        // draw seek bar active range
        val progressColors = context.getColorStateList(R.color.glow_seekbar_progress_color_list)
        // Enabled uses progressBarColor; disabled takes the not-enabled entry of the list, with
        // gray as fallback.
        progressBarPaint.color = if (isEnabled) {
            progressBarColor
        } else {
            progressColors.getColorForState(intArrayOf(-android.R.attr.state_enabled), Color.GRAY)
        }
        // With thumbs, square ends are drawn and the thumbs are painted over them afterwards;
        // without thumbs the range gets round ends.
        if (rangeSeekBar) {
            if (thumbVisible) {
                canvas.drawRect(rangeRect, progressBarPaint)
            } else {
                canvas.drawRoundRect(
                    rangeRect,
                    progressBarHeight / 2,
                    progressBarHeight / 2,
                    progressBarPaint
                )
            }
        } else {
            // Single mode fills from the track start to the progress point; the start is
            // backgroundRect.left in LTR and backgroundRect.right in RTL.
            canvas.drawRoundRect(
                if (isRtl) rangeRect.left else backgroundRect.left,
                rangeRect.top,
                if (isRtl) backgroundRect.right else rangeRect.right,
                rangeRect.bottom,
                progressBarHeight / 2,
                progressBarHeight / 2,
                progressBarPaint
            )
        }


        if (showBarCenterLine) {
            // Exact equality normally comes from moveThumb's snap; then a line four bar heights
            // tall is drawn with the glow paint.
            if (showBgBarCenterLine && rangeRect.centerX() == backgroundRect.centerX()) {
                canvas.drawRect(
                    backgroundRect.centerX() - centerLineWidth / 2,
                    backgroundRect.centerY() - 2 * backgroundRect.height(),
                    backgroundRect.centerX() + centerLineWidth / 2,
                    backgroundRect.centerY() + 2 * backgroundRect.height(),
                    glowPaint
                )
            } else if (rangeRect.height() == progressBarHeight) {
                // Otherwise a short line across the bar in the background colour marks the range
                // centre; it is skipped when updateRects has enlarged the range's height.
                canvas.drawRect(
                    rangeRect.centerX() - centerLineWidth / 2,
                    rangeRect.top,
                    rangeRect.centerX() + centerLineWidth / 2,
                    rangeRect.bottom,
                    backgroundBarPaint
                )
            }
        }

        if (thumbVisible) {
            // draw seek bar thumb normal
            val cX = height / 2f + paddingTop - paddingBottom
            // cX above is the vertical centre, the same cY as in updateRects; each thumb rect is
            // centred on its X, and the sizes are halved by integer division.
            val pX = progressX
            val pW = progressThumbWidth / 2
            val pH = progressThumbHeight / 2
            progressThumbRect[(pX - pW).toInt(), (cX - pH).toInt(), (pX + pW).toInt()] = (cX + pH).toInt()
            if (thumbVisible) {
                progressThumbRect.offset(
                    if (isRtl) -progressThumbDrawableOffsetX else progressThumbDrawableOffsetX, progressThumbDrawableOffsetY
                )
                // has overlap?
                if ((if (isRtl) progressThumbRect.right - backgroundRect.right else backgroundRect.left - progressThumbRect.left) >= progressThumbWidth / 2) {
                    // When the offset thumb sticks out past the track start by half its width or
                    // more, that outer edge is pulled back to exactly half a width beyond the
                    // start, narrowing the drawable. For example, start 10, width 40, offset -10
                    // and progressX 10 give left -20, which becomes -10.
                    if (isRtl) {
                        progressThumbRect.right = (backgroundRect.right + progressThumbWidth / 2).toInt()
                    } else {
                        progressThumbRect.left = (backgroundRect.left - progressThumbWidth / 2).toInt()
                    }
                }
            }

            // draw secondary progress normal
            if (rangeSeekBar) {
                // The high thumb follows the same steps at the far end of the track.
                val pX2 = secondaryProgressX
                val pW2 = secondaryProgressThumbWidth / 2
                val pH2 = secondaryProgressThumbHeight / 2
                secondaryProgressThumbRect[(pX2 - pW2).toInt(), (cX - pH2).toInt(), (pX2 + pW2).toInt()] = (cX + pH2).toInt()
                if (thumbVisible) {
                    secondaryProgressThumbRect.offset(
                        if (isRtl) -secondaryProgressThumbDrawableOffsetX else secondaryProgressThumbDrawableOffsetX,
                        secondaryProgressThumbDrawableOffsetY
                    )
                    // has overlap?
                    val hasOverlap = if (isRtl) {
                        backgroundRect.left - secondaryProgressThumbRect.left
                    } else {
                        secondaryProgressThumbRect.right - backgroundRect.right
                    } >= secondaryProgressThumbWidth / 2
                    // Caps the far edge at half a width beyond the track end, mirroring the
                    // low-thumb rule.
                    if (hasOverlap) {
                        if (isRtl) {
                            secondaryProgressThumbRect.left = (backgroundRect.left - secondaryProgressThumbWidth / 2).toInt()
                        } else {
                            secondaryProgressThumbRect.right = (backgroundRect.right + secondaryProgressThumbWidth / 2).toInt()
                        }
                    }
                }
            }

            // Draw drawables
            val progressThumbDrawable = progressThumbDrawable
            if (progressThumbDrawable != null) {
                // Only the low thumb's drawable receives the enabled or not-enabled state.
                progressThumbDrawable.state = intArrayOf(
                    if (isEnabled) android.R.attr.state_enabled else -android.R.attr.state_enabled
                )
                progressThumbDrawable.setBounds(
                    progressThumbRect.left,
                    progressThumbRect.top,
                    progressThumbRect.right,
                    progressThumbRect.bottom
                )
                canvas.save()
                // In RTL the drawable is rotated 180° about its own centre; save and restore keep
                // the rotation from affecting later drawing.
                if (isRtl) {
                    canvas.rotate(180.0f, progressThumbDrawable.bounds.centerX().toFloat(), progressThumbDrawable.bounds.centerY().toFloat())
                }
                progressThumbDrawable.draw(canvas)
                canvas.restore()
            }
            if (rangeSeekBar) {
                val secondaryProgressThumbDrawable = secondaryProgressThumbDrawable
                if (secondaryProgressThumbDrawable != null) {
                    secondaryProgressThumbDrawable.setBounds(
                        secondaryProgressThumbRect.left,
                        secondaryProgressThumbRect.top,
                        secondaryProgressThumbRect.right,
                        secondaryProgressThumbRect.bottom
                    )
                    canvas.save()
                    if (isRtl) {
                        canvas.rotate(
                            180.0f,
                            secondaryProgressThumbDrawable.bounds.centerX().toFloat(),
                            secondaryProgressThumbDrawable.bounds.centerY().toFloat()
                        )
                    }
                    secondaryProgressThumbDrawable.draw(canvas)
                    canvas.restore()
                }
            }
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // The width is known only after layout, so the rects are rebuilt here.
        super.onLayout(changed, left, top, right, bottom)

        // Start by updating all the rects
        updateRects()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The height must fit the taller bar plus twice arrowSize; at density 2 that is 40 px
        // arrows and 8 px bars, so at least 88 px plus vertical padding. The width asks only for
        // the suggested minimum plus padding.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Calculate the minimum size of the seek bar
        val initialHeight = suggestedMinimumHeight
        val offset = arrowSize * 2
        val barHeight = max(backgroundBarHeight, progressBarHeight)
        val heightAndPadding = paddingTop + max(initialHeight, (barHeight + offset).toInt()) + paddingBottom
        val initialWidth = suggestedMinimumWidth
        val width = paddingLeft + initialWidth + paddingRight

        // Now, decide the size: the spec size when exact, or when the content exceeds an upper bound
        val widthMode = View.MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = View.MeasureSpec.getSize(widthMeasureSpec)
        // Under UNSPECIFIED, and under AT_MOST when the content fits, the content size is used.
        val resolvedWidth = if (widthMode == View.MeasureSpec.EXACTLY ||
            widthMode == View.MeasureSpec.AT_MOST && width > widthSize
        ) widthSize else width
        val heightMode = View.MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = View.MeasureSpec.getSize(heightMeasureSpec)
        val resolvedHeight = if (heightMode == View.MeasureSpec.EXACTLY ||
            heightMode == View.MeasureSpec.AT_MOST && heightAndPadding > heightSize
        ) heightSize else heightAndPadding

        // Done
        setMeasuredDimension(resolvedWidth, resolvedHeight)
    }

    fun updateRects() {
        // The background is centred on the track's centre and spans the full padded width. For
        // example, width 300, padding 10 and insets of 20 give a 240 px track centred at 150 and a
        // background from 10 to 290.
        val x1 = paddingLeft.toFloat()
        val y1 = paddingTop.toFloat()
        val y2 = paddingBottom
        val halfBackgroundBarLength = backgroundProgressBarLength / 2f
        val halfProgressBarLength = progressBarMaxLength / 2f
        val cX = x1 + progressBarInsetLeft + halfProgressBarLength
        // Vertical centre shifted by the difference between top and bottom padding, matching the
        // thumb centre in onDraw.
        val cY = height / 2f + y1 - y2
        val halfBackgroundBarHeight = backgroundBarHeight / 2f
        // Update background range
        backgroundRect[cX - halfBackgroundBarLength, cY - halfBackgroundBarHeight, cX + halfBackgroundBarLength] =
            cY + halfBackgroundBarHeight

        // Update active range
        val l = progressRangeLeft
        val r = progressRangeRight
        val halfProgressBarHeight = progressBarHeight / 2f
        progressRangeRect[l, cY - halfProgressBarHeight, r] = cY + halfProgressBarHeight

        // Without thumbs, enlarge a range that is too narrow to be seen
        if (!thumbVisible && progressRangeRect.width() < centerLineWidth * 2) {
            // With centerLineWidth 2 and a range 0 wide, offset is 4, so the range becomes 2 wide
            // and grows 4 px above and below.
            val offset = centerLineWidth * 2 - progressRangeRect.width()
            progressRangeRect.left -= centerLineWidth / 2
            progressRangeRect.right += centerLineWidth / 2
            progressRangeRect.top -= offset
            progressRangeRect.bottom += offset
        }

        if (glowEnabled) {
            // Only the first shader is created here; onDraw rebuilds it on each glow frame.
            if (progressGlowPaint.shader == null) {
                updateGlowShader()
            }
        }
    }

    fun updateGlowShader() {
        // Vertical gradient from the range top upward to 60% of the current glow height, shared by
        // both glow paints, whose alpha also follows glowProgress; glowLength 200 with
        // glowProgress 0.5 ends it 60 px above the top.
        val x = progressRangeRect.left
        val y1 = progressRangeRect.top
        val y2 = progressRangeRect.top - glowLength * 0.6f * glowProgress
        val gradientShader = LinearGradient(
            x /* x start */,
            y1/* y start */,
            x /* x end */,
            y2/* y end */,
            glowColors,
            floatArrayOf(0f, 0.3f, 0.7f, 1f),
            Shader.TileMode.CLAMP
        )
        glowPaint.apply {
            shader = gradientShader
            alpha = (glowProgress * 255f).toInt()
        }
        progressGlowPaint.apply {
            shader = gradientShader
            alpha = (255f * glowProgress).toInt()
        }
    }

    var isRangeSeekBar: Boolean
        get() = rangeSeekBar
        set(bool) {
            // Only flips the mode; the rects change at the next updateRects, from layout or a
            // value change.
            rangeSeekBar = bool
        }

    fun startDrag(pX: Float, rX: Float) {
        // pX is the touch X and rX the range centre. In range mode the thumb on the touched side
        // of the centre is chosen, with the sides swapped in RTL because the low value lies on the
        // right. In LTR a range of 60..160 has centre 110, so a touch at 80 picks PROGRESS.
        activeProgressType = if (rangeSeekBar) {
            if (pX < rX) {
                if (this.isRtl) ProgressType.SECONDARY_PROGRESS else ProgressType.PROGRESS
            } else {
                if (this.isRtl) ProgressType.PROGRESS else ProgressType.SECONDARY_PROGRESS
            }
        } else {
            ProgressType.PROGRESS
        }
        //glow gradient
        if (glowEnabled) glowAnimator.apply {
            // Duration and delay are reset because stopDrag changes them for the fade-out; start
            // then plays again from 0.
            cancel()
            duration = 200
            startDelay = 0
            start()
        }

        if (touchBackgroundEnabled) touchBackgroundAnimator.apply {
            cancel()
            start()
        }
        // Set before the first move, which is animated.
        dragging = true
        moveThumb(activeProgressType, pX, true)
    }

    fun stopDrag(pX: Float) {
        dragging = false
        // The final move is skipped while the active thumb's animator is still running, as on a
        // tap where startDrag has just begun the animated jump.
        if (ProgressType.PROGRESS != activeProgressType || !progressAnimator.isRunning) {
            if (ProgressType.SECONDARY_PROGRESS != activeProgressType || !secondaryProgressAnimator.isRunning) {
                moveThumb(activeProgressType, pX, true)
            }
        }
        // Cleared only after the final moveThumb, since xToValue returns 0 without an active
        // thumb.
        activeProgressType = null
        //glow gradient
        if (glowEnabled && glowProgress > 0) glowAnimator.apply {
            // The fade-out plays backwards over 400 ms after a 200 ms delay; with no glow showing,
            // the animator is only cancelled.
            cancel()
            duration = 400
            startDelay = 200
            reverse()
        } else {
            glowAnimator.cancel()
        }
        // The touch pill fades out the same way when visible, and is otherwise just cancelled.
        if (touchBackgroundEnabled && touchBackgroundAlpha > 0) {
            touchBackgroundAnimator.reverse()
        } else {
            touchBackgroundAnimator.cancel()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // A disabled view leaves the touch unconsumed; a null event reads as x 0 and matches no
        // action.
        if (!isEnabled) return false
        val pX = event?.x ?: 0f

        val x1 = progressRangeLeft
        val x2 = progressRangeRight
        // Midpoint of the active range, used by startDrag to choose which thumb moves.
        val rangeCenter = (x2 - x1) / 2 + x1

        // Inside a scrolling container, start dragging only after a move beyond the touch slop
        var notAllowToParent = false
        var parent: ViewParent? = parent
        while (parent is ViewGroup) {
            // Any ancestor that delays its children's pressed state switches this view to
            // slop-gated dragging.
            if (parent.shouldDelayChildPressedState()) {
                notAllowToParent = true
                break
            }
            parent = parent.parent
        }
        when (event?.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                if (!dragging) {
                    // downX is recorded only inside a scrolling container; elsewhere the drag
                    // already began on ACTION_DOWN.
                    if (abs(pX - downX) > touchSlop) {
                        startDrag(pX, rangeCenter)
                        listener?.onDragStart(this)
                    }
                } else {
                    val animator = when (activeProgressType) {
                        ProgressType.PROGRESS -> progressAnimator
                        ProgressType.SECONDARY_PROGRESS -> secondaryProgressAnimator
                        else -> null
                    }
                    // With no animation running, the thumb follows the finger directly, including
                    // center snapping.
                    if (animator != null && !animator.isRunning) {
                        moveThumb(activeProgressType, pX, false)
                    } else {
                        // While the animated jump runs, the value is applied directly, cancelling
                        // it, only if it differs from the animation's target by more than 2 ×
                        // density; at density 3 that means more than 6 value units. This path
                        // skips center snapping.
                        val value = xToValue(pX)
                        if (abs(value - (animator?.targetValue ?: 0f)) > 2 * resources.displayMetrics.density) {
                            applyProgress(activeProgressType, value, false)
                        }
                    }
                }
            }

            MotionEvent.ACTION_DOWN -> {
                // In a scrolling container the press is only recorded, and the drag waits for the
                // slop in ACTION_MOVE.
                if (notAllowToParent) {
                    downX = pX
                } else {
                    if (!dragging) {
                        startDrag(pX, rangeCenter)
                        listener?.onDragStart(this)
                    }
                }
            }

            MotionEvent.ACTION_UP -> {
                // A tap that never started a drag still moves the thumb: startDrag jumps it there
                // with animation, and stopDrag then skips its own move because the animator is
                // running. No drag callbacks are sent for such a tap.
                if (!dragging) {
                    startDrag(pX, rangeCenter)
                } else {
                    listener?.onDragEnd(this)
                }
                stopDrag(pX)
            }

            MotionEvent.ACTION_CANCEL -> {
                // The thumb still moves to the cancel event's X through stopDrag, unless its
                // animator is running.
                if (dragging) {
                    listener?.onDragEnd(this)
                }
                stopDrag(pX)
            }
        }
        postInvalidate()
        if (notAllowToParent) {
            // The parent may intercept only while no drag is active, so a scroll can still take
            // the gesture before the slop is passed.
            this.parent.requestDisallowInterceptTouchEvent(dragging)
            return if (dragging) false else true
        }
        return true
    }

    init {
        // Without an AttributeSet, min and max are never marked set, and the value setters ignore
        // input until both are assigned in code.
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, StyleableIds.glowRangeSeekBarAttrs, defStyleAttr, defStyleAttr)
            progressUnit = a.getFloat(18, progressUnit)

            // define the background bar fields.
            backgroundBarHeight = a.getDimensionPixelSize(
                1,
                backgroundBarHeight.toInt()
            ).toFloat()
            backgroundBarColor = a.getColor(0, 0)
            backgroundBarPaint.color = backgroundBarColor

            // define the progress bar fields.
            progressBarHeight = a.getDimensionPixelSize(
                8,
                progressBarHeight.toInt()
            ).toFloat()
            progressBarColor = a.getColor(7, progressBarColor)
            progressBarPaint.color = progressBarColor
            progressBarPaddingLeft = a.getDimensionPixelSize(
                9,
                0
            )
            progressBarPaddingRight = a.getDimensionPixelSize(
                10,
                0
            )
            val progressBarPaddingHorizontal = a.getDimensionPixelSize(
                11, 0
            )
            // A non-zero horizontal padding overrides both side paddings.
            if (progressBarPaddingHorizontal != 0) {
                progressBarPaddingLeft = progressBarPaddingHorizontal
                progressBarPaddingRight = progressBarPaddingHorizontal
            }

            showBgBarCenterLine = a.getBoolean(27, false)
            showBarCenterLine = a.getBoolean(26, false)

            // Order matters: minValue is set first with no clamping yet, then maxValue, whose
            // setter clamps; only then are both bounds marked, so the progress values that follow
            // are accepted.
            minValue = a.getFloat(5, 0f)
            maxValue = a.getFloat(4, 100f)
            progress = a.getFloat(6, 0f)
            secondaryProgress = a.getFloat(20, 0f)

            // Thumbs
            thumbVisible = a.getBoolean(16, thumbVisible)
            // The sizes are read before the drawables, so the drawable setters fall back to the
            // intrinsic size only when the size attribute is absent.
            progressThumbWidth = a.getDimensionPixelSize(17, -1)
            progressThumbHeight = a.getDimensionPixelSize(13, -1)
            progressThumbDrawable = a.getDrawable(12)
            progressThumbDrawableOffsetX = a.getDimensionPixelOffset(14, 0)
            progressThumbDrawableOffsetY = a.getDimensionPixelOffset(15, 0)

            secondaryProgressThumbWidth = a.getDimensionPixelSize(25, -1)
            secondaryProgressThumbHeight = a.getDimensionPixelSize(22, -1)
            secondaryProgressThumbDrawable = a.getDrawable(21)
            secondaryProgressThumbDrawableOffsetX = a.getDimensionPixelOffset(23, 0)
            secondaryProgressThumbDrawableOffsetY = a.getDimensionPixelOffset(24, 0)

            // Get glow
            glowEnabled = a.getBoolean(2, glowEnabled)
            // Read as a plain float, not a dimension, so it is not scaled by density.
            glowLength = a.getFloat(3, glowLength)
            // Range mode is read after the values were assigned, so during init the value setters
            // ran in single mode.
            rangeSeekBar = a.getBoolean(19, rangeSeekBar)
            touchBackgroundEnabled = a.getBoolean(28, true)
            // Releases the TypedArray; no attribute may be read after this.
            a.recycle()
        }
    }
}
