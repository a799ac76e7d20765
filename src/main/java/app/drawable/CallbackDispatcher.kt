/*
 * Routes a drawable's invalidate and schedule callbacks to one of three behaviours, chosen by kind
 * when the dispatcher is built. Kind 0 passes all three calls to a ByteLimitFilter's own
 * invalidate and schedule methods. Other kinds treat target as a LazyDrawableState. On
 * invalidation they bump a counter state and publish the drawable's intrinsic size. On scheduling
 * they post to the Handler in LazyDefaults.handler (kind 1) or DrawableUtils.handler (any other
 * kind). Kind 1 and the other kinds swap the roles of primaryState and secondaryState. If target's
 * runtime type does not match kind, the casts throw ClassCastException.
 */
package app.drawable

import android.graphics.drawable.Drawable
import android.os.Handler
import app.geometry.SizeValue
import app.lazy.LazyDefaults
import app.image.LazyDrawableState
import app.lazy.LazyValue
import app.ui.seekbar.MathUtil
import app.painter.DrawableUtils
import app.state.IntState
import app.state.ValueState

/**
 * Drawable callback that forwards to the target chosen by [kind]:
 * kind 0 forwards to a [ByteLimitFilter]; other kinds update a [LazyDrawableState]
 * and post through a shared handler.
 */
class CallbackDispatcher(
    @JvmField val kind: Int,
    @JvmField val target: Any,
) : Drawable.Callback {

    override fun invalidateDrawable(d: Drawable) {
        // Size published when the drawable reports a negative intrinsic width or height.
        val unspecifiedSize = 9205357640488583168L
        when (kind) {
            0 -> (target as ByteLimitFilter).invalidateSelf()
            1 -> {
                val s = target as LazyDrawableState
                // Writing oldVal + 1 gives primaryState a new value on every invalidation. The
                // stored value is read through Number, so it must be numeric.
                val oldVal = (s.primaryState.value as Number).toInt()
                s.primaryState.value = oldVal + 1
                val drawable = s.drawable
                // ensures the handler holder is initialized
                LazyDefaults.handler
                // Drawable reports -1 for a missing intrinsic dimension, so both must be
                // non-negative to be packed. For example, 48x32 gives packSize(48, 32), while a
                // width of -1 falls back to unspecifiedSize.
                val size = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0)
                    MathUtil.packSize(drawable.intrinsicWidth, drawable.intrinsicHeight)
                else unspecifiedSize
                (s.secondaryState as ValueState<SizeValue>).value = SizeValue(size)
            }
            else -> {
                val s = target as LazyDrawableState
                // In this branch secondaryState is the IntState counter and primaryState receives
                // the size, the reverse of kind 1.
                val idVal = s.secondaryState as IntState
                idVal.setInt(idVal.getInt() + 1)
                val drawable = s.drawable
                // ensures the handler holder is initialized
                DrawableUtils.handler
                val size = if (drawable.intrinsicWidth >= 0 && drawable.intrinsicHeight >= 0)
                    MathUtil.packSize(drawable.intrinsicWidth, drawable.intrinsicHeight)
                else unspecifiedSize
                s.primaryState.value = SizeValue(size)
            }
        }
    }

    override fun scheduleDrawable(d: Drawable, what: Runnable, `when`: Long) {
        when (kind) {
            0 -> (target as ByteLimitFilter).scheduleSelf(what, `when`)
            // The runnable is posted at the drawable's uptime-based time. unscheduleDrawable must
            // remove it from this same handler.
            1 -> ((LazyDefaults.handler as LazyValue<*>).value as Handler).postAtTime(what, `when`)
            else -> ((DrawableUtils.handler as LazyValue<*>).value as Handler).postAtTime(what, `when`)
        }
    }

    /**
     * Each kind removes the runnable from the same target or handler that scheduleDrawable used
     * for that kind.
     */
    override fun unscheduleDrawable(d: Drawable, what: Runnable) {
        when (kind) {
            0 -> (target as ByteLimitFilter).unscheduleSelf(what)
            1 -> ((LazyDefaults.handler as LazyValue<*>).value as Handler).removeCallbacks(what)
            else -> ((DrawableUtils.handler as LazyValue<*>).value as Handler).removeCallbacks(what)
        }
    }
}
