/*
 * Dispatches animator events to one of several actions picked by the integer kind, with target and
 * payload cast to whatever that kind expects. Start events register work (tracking the animator,
 * setting a reveal overlay, notifying a callback), and end events undo or follow up on it:
 * untracking, clearing the overlay, removing a view, closing a drawer, sliding a menu in, or
 * hiding a view and chaining another set. A wrong object for a kind fails with ClassCastException
 * when the event fires.
 */
package app.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.ImageView
import androidx.drawerlayout.widget.DrawerLayout
import com.samsung.android.wonderland.wallpaper.settings.color.AbsColorSettingLayout
import app.ui.panel.PanelView
import engine.reveal.CircularRevealView

@Suppress("UNCHECKED_CAST")
class SwitchAnimatorListener : AnimatorListenerAdapter
{
	val kind: Int
	val target: Any?
	val payload: Any?

	constructor(kind: Int, target: Any?, payload: Any?)
	{
		this.kind = kind
		this.target = target
		this.payload = payload
	}

	// Takes payload before target, the opposite order of the first constructor.
	constructor(kind: Int, payload: Any?, target: Any?, gate: Boolean)
	{
		this.kind = kind
		this.payload = payload
		this.target = target
	}

	override fun onAnimationStart(animation: Animator)
	{
		when (kind)
		{
			// Paired with kind 0 in onAnimationEnd, which removes the same animator again.
			0 -> (target as MutableCollection<Animator>).add(animation)
			1 -> (payload as CircularRevealView).setCircularRevealOverlayDrawable(target as Drawable)
			2 -> (payload as AnimationCallback).onAnimationStarted()
			else -> super.onAnimationStart(animation)
		}
	}

	override fun onAnimationEnd(animation: Animator)
	{
		when (kind)
		{
			0 ->
			{
				(payload as MutableMap<*, *>).remove(animation)
				(target as MutableCollection<Animator>).remove(animation)
			}
			1 -> (payload as CircularRevealView).setCircularRevealOverlayDrawable(null)
			2 -> (payload as AnimationCallback).onAnimationEnded()
			3 ->
			{
				(payload as AbsColorSettingLayout).colorRoot.removeView(target as ImageView)
			}
			4 ->
			{
				// The drawer is closed without animation before the scrim colour is set.
				val drawerLayout = payload as DrawerLayout
				drawerLayout.closeDrawer(target as View, false)
				drawerLayout.setScrimColor(-1728053248)
			}
			5 ->
			{
				val menuView = (target as PanelView).menuView
				// The menu is built before its y is animated.
				menuView.buildMenuView()
				// Animates y to 0 over 400 ms using the payload interpolator.
				val translation = ObjectAnimator.ofFloat(menuView, "y", 0.0f)
				translation.duration = 400L
				translation.interpolator = payload as PathInterpolator
				translation.start()
				super.onAnimationEnd(animation)
			}
			else ->
			{
				(payload as View).visibility = View.GONE
				(target as AnimatorSet).start()
			}
		}
	}

	override fun onAnimationCancel(animation: Animator)
	{
		when (kind)
		{
			// Android calls onAnimationEnd after a cancel, so kind 2 callbacks get
			// onAnimationCanceled followed by onAnimationEnded.
			2 -> (payload as AnimationCallback).onAnimationCanceled()
			else -> super.onAnimationCancel(animation)
		}
	}
}
