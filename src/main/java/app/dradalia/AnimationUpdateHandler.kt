/*
 * Runs one update behaviour per ValueAnimator frame, chosen by kind: eleven numbered cases plus a
 * fallback for any other value, each working on the objects held in captured1 and captured2. Each
 * branch casts those objects to the types it needs, so a kind paired with the wrong objects throws
 * on the first frame. Some branches read progress from the animator argument, others from a
 * ValueAnimator held in a captured slot.
 */
package app.dradalia

import android.animation.ArgbEvaluator
import android.animation.RectEvaluator
import android.animation.ValueAnimator
import android.graphics.Rect
import android.view.View

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.oneui.floatingdock.FloatingPaneView
import com.google.android.material.snackbar.SnackbarContentLayout
import com.samsung.android.wonderland.wallpaper.icecreamcake.PreloadSurfaceView
import com.samsung.android.wonderland.wallpaper.settings.view.DialSeekView
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar

import app.bridge.RoleAdapter
import app.tasks.DispatchTask
import drawable.RoundedDrawable
import gradient.GradientColors
import androidx.recyclerview.widget.RecyclerView
import metadata.constant.AnimationState
import app.layer2.CropPanel
import wallpaper.settings.glow.ProgressAnimator
import wallpaper.settings.glow.ProgressType
import transition.BoundsHolder

/**
 * Animator update listener whose behaviour is selected by [kind].
 */
class AnimationUpdateHandler(val kind: Int, val captured1: Any?, val captured2: Any?) :
	ValueAnimator.AnimatorUpdateListener {
	@Suppress("UNCHECKED_CAST")
	override fun onAnimationUpdate(animator: ValueAnimator) {
		when (kind) {
			10 -> {
				captured1 as PreloadSurfaceView
				captured2 as ValueAnimator
				// The time comes from the animator in captured2, not from the animator argument.
				captured1.scene.setTime(captured2.animatedValue as Float)
			}

			9 -> {
				val sizeAnimator = animator
				captured1 as Rect
				captured2 as FloatingPaneView
				val floatValue = sizeAnimator.animatedValue as Float
				// Each edge moves linearly from captured1 to the pane's current targetBounds; at
				// value 0.5 a left edge going from 0 to 100 lands on 50.
				val evaluate = RectEvaluator().evaluate(floatValue, captured1, captured2.targetBounds)
				captured2.setLeftTopRightBottom(evaluate.left, evaluate.top, evaluate.right, evaluate.bottom)
			}

			8 -> {
				val intArray = IntArray(3)
				captured1 as ValueAnimator
				captured2 as GradientColors
				val animatedFraction = captured1.animatedFraction
				// The three colours are blended separately, so startColors and endColors need at
				// least three entries.
				intArray[0] = ArgbEvaluator().evaluate(animatedFraction, captured2.startColors[0], captured2.endColors[0]) as Int
				intArray[1] = ArgbEvaluator().evaluate(animatedFraction, captured2.startColors[1], captured2.endColors[1]) as Int
				intArray[2] = ArgbEvaluator().evaluate(animatedFraction, captured2.startColors[2], captured2.endColors[2]) as Int
				// Each stop position is start plus fraction times the span: start 0.2, end 0.8 and
				// fraction 0.5 give 0.5.
				captured2.update(
					intArray, floatArrayOf(
						(captured2.endValues[0] - captured2.startValues[0]) * animatedFraction + captured2.startValues[0],
						(captured2.endValues[1] - captured2.startValues[1]) * animatedFraction + captured2.startValues[1],
						(captured2.endValues[2] - captured2.startValues[2]) * animatedFraction + captured2.startValues[2]
					)
				)
			}

			7 -> {
				captured1 as ProgressAnimator
				captured2 as GlowRangeSeekBar
				// Start 20, delta 60 and fraction 0.25 give 35.
				val animatedFraction2 = animator.animatedFraction * captured1.delta + captured1.startValue
				when (captured1.mode) {
					ProgressType.PROGRESS -> captured2.progress = animatedFraction2
					ProgressType.SECONDARY_PROGRESS -> captured2.secondaryProgress = animatedFraction2
				}
				captured2.postInvalidate()
			}

			6 -> {
				captured1 as DialSeekView
				captured2 as ValueAnimator
				captured1.setAnimatedValue(captured2.animatedValue as Float)
			}

			5 -> {
				captured1 as BoundsHolder
				val source = captured2 as Rect
				val target = captured1.view
				// No interpolation happens here; the view follows whatever the captured Rect holds
				// at each frame.
				target.left = source.left
				target.top = source.top
				target.right = source.right
				target.bottom = source.bottom
			}

			4 -> {
				captured1 as CropPanel
				captured2 as ValueAnimator
				val alpha = captured2.animatedValue as Float
				val panels = captured1.projectionLayout
				// Hidden panels keep their alpha.
				if (panels.visibility == View.VISIBLE) {
					panels.alpha = alpha
				}
			}

			// A detached item, whose parent is null, makes the cast to View throw.
			3 -> (((captured1 as RoleAdapter).holder as RecyclerView.ViewHolder).itemView.parent as View).invalidate()

			2 -> {
				captured1 as AnimationState
				val caller = captured2 as Runnable?
				val subscriber = captured1.listener as Function1<*, *>?
				if (subscriber != null) {
					(subscriber as (Any?) -> Any?).invoke(DispatchTask(6, captured1, animator))
				}
				// The listener, if any, is notified before captured2 runs; a null captured2 skips
				// the run.
				caller?.run()
			}

			1 -> {
				captured1 as AppBarLayout
				captured2 as RoundedDrawable
				val v =
					animator.animatedValue as Float
				captured2.setLift(v)
				val drawable2 = captured1.background
				if (drawable2 is RoundedDrawable) {
					// The bar's own background gets the same lift when it is a RoundedDrawable,
					// which may be captured2 itself.
					drawable2.setLift(v)
				}
				for (listener in captured1.liftOnScrollListeners) {
					listener.onUpdate(v, captured2.color)
				}
			}

			0 -> run {
				captured1 as SnackbarWrapper
				val contentLayout = captured2 as SnackbarContentLayout?
				val alpha =
					animator.animatedValue as Float
				captured1.view.alpha = alpha
				contentLayout?.let { snackbarContentLayout ->
					SnackbarWrapper.setContentAlpha(snackbarContentLayout, (alpha * 255f).toInt())
					snackbarContentLayout.invalidate()
				}
			}

			else -> {
				captured1 as RoundedDrawable
				captured2 as View
				// Fade progress falls as the animation advances: fraction 0.25 gives 0.75.
				captured1.setFadeProgress(1.0f - animator.animatedFraction)
				captured2.background = captured1
				// Background and full alpha are reapplied every frame, so the fade shows only
				// through the drawable.
				captured2.alpha = 1.0f
			}
		}
	}
}
