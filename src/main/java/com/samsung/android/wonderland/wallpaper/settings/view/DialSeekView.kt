/*
 * Base view for a dial that the user turns by dragging around its center. It also supports
 * animated moves to a target angle and a fling on release. A committed angle and a live drag
 * offset are kept apart; getAngle adds them, wraps the sum and rounds it to a whole degree from 0
 * to 359. Subclasses get onStartAngleChange when a touch begins and onUpdateAngleChange on each
 * angle change; finishAngleChange calls onFinishAngleChange. Both updates and finishes also send
 * an ANGLE_CHANGED ColorChangeEvent carrying getAngle() through the listener's ColorManager
 * context. animateToAngle drives a ValueAnimator and is ignored while a finger is down.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import app.dradalia.AnimationUpdateHandler
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.view.animation.PathInterpolator
import dial.AngleChangeListener
import dial.AngleControl
import listener.ColorAngleListener
import app.settings.panel.ColorChangeEvent
import app.settings.panel.ColorChangeType
import app.settings.panel.ColorManager
import app.runner.TypedAnimatorListener
import app.util2.WallpaperUtils
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.sqrt

abstract class DialSeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), AngleControl {
    val TAG = "DialSeekView"

    /**
     * Gets every event passed to onTouchEvent; its velocity is read on release to decide whether
     * to fling.
     */
    private val velocityTracker: VelocityTracker = VelocityTracker.obtain()

    /**
     * Committed angle in degrees; while a touch is active, updateAngle leaves it alone and only
     * release changes it.
     */
    private var angle = 0f
    /**
     * Drag rotation since touch down, kept in -180..180 degrees and added by getAngle; reset to 0
     * when a touch starts and on release.
     */
    private var angleOffset = 0f
    var mListener: AngleChangeListener? = null
    /**
     * Non-null exactly while a touch is active; also the reference point for measuring the drag
     * angle.
     */
    private var touchDownPoint: PointF? = null
    /**
     * Sign of the last drag offset, -1 or 1, used as the fling direction.
     */
    private var direction = 0

    private val angleAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f)
        .apply {
            this.addListener(TypedAnimatorListener(13, this@DialSeekView))
            this.addUpdateListener(AnimationUpdateHandler(6, this@DialSeekView, this))
        }

    abstract fun onStartAngleChange()

    abstract fun onUpdateAngleChange()

    abstract fun onFinishAngleChange()

    /**
     * The subclass hook runs before the listener is notified. mListener must be a
     * ColorAngleListener whose context is a ColorManager, or the casts throw ClassCastException.
     */
    fun finishAngleChange() {
        WallpaperUtils.logInfo(TAG, "finishAngleChange: ")
        onFinishAngleChange()
        if (mListener != null) {
            val angle = getAngle()
            ((mListener as ColorAngleListener).context as ColorManager).notifyChange(
                ColorChangeEvent(ColorChangeType.ANGLE_CHANGED)
                    .apply { this.value = angle }
            )
        }

        invalidate()
    }

    val isTouching: Boolean
        get() = touchDownPoint != null

    /**
     * Duration example with no velocity: a delta of 90 gives 500 * 0.5 = 250, raised to the 300 ms
     * floor, and a delta of 270 gives 750 ms. With velocity 20 it is 50 * 20 = 1000 ms.
     */
    fun animateToAngle(angle: Float, velocity: Float, animate: Boolean) {
        WallpaperUtils.logInfo(TAG, "setAngle: $angle, $animate, $velocity")
        if (this.isTouching) {
            WallpaperUtils.logInfo(TAG, "setAngle: skipped on touch")
            return
        }

        // The delta is not wrapped, so a move from 10 to 350 animates through 340 degrees, and a
        // target of 360 from 0 counts as 360, not 0.
        val delta = angle - getAngle()
        if (delta == 0f) {
            return
        }

        angleAnimator.apply {
            // A running animation is cancelled so the new one starts from the current getAngle().
            if (isRunning) {
                cancel()
            }

            if (animate) {
                interpolator = if (velocity == 0f) {
                    PathInterpolator(0.42f, 0.02f, 0.34f, 1.0f)
                } else {
                    DecelerateInterpolator()
                }

                setFloatValues(this@DialSeekView.getAngle(), angle)
                duration = if (velocity == 0f) {
                    maxOf(300L, (500 * abs(delta / 180f)).toLong())
                } else {
                    maxOf(300f, 50 * velocity).toLong()
                }
                start()
            } else {
                // Without animation the angle is set at once, and updateAngle notifies the hook
                // and the listener.
                this@DialSeekView.updateAngle(angle)
            }
        }
    }

    // Each frame of the angle animator moves the dial to the animated angle.
    fun setAnimatedValue(value: Float) {
        updateAngle(value)
    }

    /**
     * Returns early when the stored angle already equals the argument. While touching, the field
     * is not changed, because the drag lives in angleOffset, but the hook and the listener still
     * fire and report getAngle() with the offset included.
     */
    fun updateAngle(angle: Float) {
        if (this.angle == angle) {
            return
        }
        if (!this.isTouching) {
            this.angle = angle
        }

        onUpdateAngleChange()
        if (mListener != null) {
            val angle = getAngle()
            ((mListener as ColorAngleListener).context as ColorManager).notifyChange(
                ColorChangeEvent(ColorChangeType.ANGLE_CHANGED)
                    .apply { this.value = angle }
            )
        }
        invalidate()
    }

    override fun getAngle(): Float {
        // Wraps negatives too: an angle of -30 gives (-30 + 360) % 360 = 330, and 350 with an
        // offset of 20 gives 10.
        val angle = Math.rint((((this.angle + angleOffset) % 360f + 360f) % 360f).toDouble()).toFloat()
        // rint can round 359.6 up to 360; this folds it back to 0, so results stay in 0..359.
        return if (angle.toInt() % 360 == 0) {
            0f
        } else {
            angle
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        var p = parent
        var delayedState = false
        // Walks up the parents to find any that delays the pressed state of its children; if one
        // is found, the touch starts on the first move and not on down.
        while (p != null && p is ViewGroup) {
            if (p.shouldDelayChildPressedState()) {
                delayedState = true
                break
            }

            p = p.getParent()
        }

        if (event != null) {
            // Every event goes to the tracker, including those that come before a touch starts.
            velocityTracker.addMovement(event)
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    if (!delayedState) {
                        val point = PointF(event.x, event.y)
                        // The null check keeps a second down from restarting the change while a
                        // touch is active.
                        if (touchDownPoint == null) {
                            touchDownPoint = point
                            WallpaperUtils.logInfo(TAG, "startAngleChange: ")
                            angleOffset = 0f

                            onStartAngleChange()
                        }
                    }
                }

                MotionEvent.ACTION_MOVE -> {
                    if (delayedState && !this.isTouching) {
                        // Inside a scrolling parent the touch only starts on the first move.
                        val point = PointF(event.x, event.y)
                        if (touchDownPoint == null) {
                            touchDownPoint = point
                            WallpaperUtils.logInfo(TAG, "startAngleChange: ")
                            angleOffset = 0f

                            onStartAngleChange()
                        }
                    } else {
                        val point = PointF(event.x, event.y)
                        if (touchDownPoint != null) {
                            val old = angleOffset
                            // The drag angle is how far the finger's polar angle around the view
                            // center has moved since touch down. Screen y grows downward, so with
                            // the finger down at 3 o'clock and now at 6 o'clock the angle is +90,
                            // and clockwise is positive.
                            val centerPoint = PointF(width / 2.0f, height / 2.0f)
                            val newAngleRad = atan2(
                                (point.y - centerPoint.y).toDouble(),
                                (point.x - centerPoint.x).toDouble()
                            )
                                .toFloat()
                            val downAngleRad = atan2(
                                (touchDownPoint!!.y - centerPoint.y).toDouble(),
                                (touchDownPoint!!.x - centerPoint.x).toDouble()
                            ).toFloat()
                            var angleOffset =
                                Math.toDegrees((newAngleRad - downAngleRad).toDouble()).toFloat()
                            // Brings the value into -180..180 so that crossing the atan2 seam at 9
                            // o'clock doesn't jump by 360; a raw -270 becomes 90.
                            angleOffset %= 360f
                            if (angleOffset < -180f) {
                                angleOffset += 360f
                            }

                            if (angleOffset > 180f) {
                                angleOffset -= 360f
                            }

                            this.angleOffset = angleOffset
                            // An offset of exactly 0 counts as direction 1.
                            direction = if (angleOffset < 0f) -1 else 1
                            if (angleOffset != old) {
                                // The wrapped sum is passed only so the check and the hooks run;
                                // because the angle is not stored while touching, this call only
                                // notifies.
                                updateAngle(
                                    Math.rint(
                                        (((angle
                                                + angleOffset) % 360f
                                                + 360f) % 360f).toDouble()
                                    )
                                        .toFloat()
                                )
                            }
                        }
                    }
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    if (touchDownPoint != null) {
                        // Folds the drag into the committed angle and clears the offset, so
                        // getAngle gives the same value before and after release.
                        angle =
                            Math.rint((((angle + angleOffset) % 360f + 360f) % 360f).toDouble()).toFloat()
                        angleOffset = 0f

                        touchDownPoint = null

                        // A unit of 1 gives velocities in pixels per millisecond.
                        velocityTracker.computeCurrentVelocity(1)

                        val speed = sqrt(
                            (velocityTracker.xVelocity * velocityTracker.xVelocity + velocityTracker
                                .yVelocity * velocityTracker.yVelocity).toDouble()
                        )
                            .toFloat()
                        WallpaperUtils.logInfo(TAG, "finishAngleChangeByTouch: $speed")
                        // touchDownPoint is already cleared, so animateToAngle is not skipped.
                        // Above 1 px/ms the dial flings speed squared degrees in the drag
                        // direction: speed 3 gives 9 degrees over max(300, 150) = 300 ms.
                        // Otherwise it finishes in place.
                        if (speed > 1f) {
                            animateToAngle(
                                getAngle() + speed * speed * direction,
                                speed,
                                true
                            )
                        } else {
                            finishAngleChange()
                        }
                    }
                }
            }
        }

        postInvalidate()
        return if (delayedState) {
            val consumed: Boolean = this.isTouching
            // Once a touch has started, the scrolling parent is told not to intercept, so the drag
            // is not taken over by the parent's scrolling. Outside such a parent, every event is
            // consumed.
            parent.requestDisallowInterceptTouchEvent(consumed)
            !consumed
        } else {
            true
        }
    }

    override fun setAngle(angle: Float) {
        // Always animates with zero velocity, so the path interpolator and the delta-based
        // duration apply.
        setAngle(angle, true)
    }

    fun setAngle(degree: Float, anim: Boolean) {
        animateToAngle(degree, 0f, anim)
    }

    override fun setAngleChangeListener(listener: AngleChangeListener) {
        this.mListener = listener
    }

    fun removeAngleChangeListener(listener: AngleChangeListener) {
        // Only cleared when the same listener is passed; Kotlin == compares with equals.
        if (this.mListener == listener) {
            this.mListener = null
        }
    }

    companion object {
        // Resets the touch offset and tells the subclass that an angle change begins.
        @JvmStatic
        fun startAngleChange(view: DialSeekView) {
            WallpaperUtils.logInfo(view.TAG, "startAngleChange: ")
            view.angleOffset = 0f
            view.onStartAngleChange()
        }
    }
}
