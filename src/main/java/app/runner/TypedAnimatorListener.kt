/*
 * Reacts to animator start, end, cancel and repeat callbacks, with the type code choosing the
 * reaction and the target cast to whatever class that reaction needs. The call site alone decides
 * which type goes with which target class. A target of the wrong class throws ClassCastException
 * on the first callback that handles its type. Types 3, 11, 13 and 16 act at both start and end,
 * so one instance pairs a setup step with its undo. Type 18 treats cancel like end, and type 19
 * acts only on repeat. Any other pairing of type and callback falls through to the adapter's empty
 * defaults.
 */
package app.runner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.ViewOverlay
import androidx.appcompat.widget.ActionBarOverlayLayout
import androidx.picker.eyeDropper.SeslEyeDropperActivity
import com.google.android.material.appbar.SeslImmersiveScrollBehavior
import com.google.android.material.behavior.HideBottomViewOnScrollBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.chip.SeslChipGroup
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.transformation.ExpandableTransformationBehavior
import com.samsung.android.wonderland.wallpaper.settings.view.DialSeekView
import app.util2.GlowTagAnimator
import java.util.ArrayList
import android.graphics.drawable.Drawable
import app.bridge.RoleAdapter
import com.samsung.android.wonderland.wallpaper.R

/**
 * Animator listener whose behaviour is selected by [type] and acts on [target].
 */
class TypedAnimatorListener : AnimatorListenerAdapter {

    /**
     * Selects the branch in every callback; a value no callback handles makes this listener a
     * no-op.
     */
    @JvmField
    val type: Int

    /**
     * The object the selected branch casts and changes; only type 15 casts to a nullable type, so
     * a null target skips its change, while a null target under any other handled type makes the
     * cast throw.
     */
    @JvmField
    val target: Any?

    constructor(type: Int, target: Any?) {
        this.type = type
        this.target = target
    }

    override fun onAnimationEnd(animation: Animator) {
        when (type) {
            0 -> {
                // Type 0 sets the side sheet's state to hidden, then requests a layout pass on its
                // view if the weak reference still holds one.
                val behavior = target as SideSheetBehavior<*>
                behavior.setStateInternal(SideSheetBehavior.STATE_HIDDEN)

                if (behavior.viewRef?.get() != null) {
                    (behavior.viewRef!!.get() as View).requestLayout()
                }
            }

            1 -> {
                super.onAnimationEnd(animation)
                // Type 1 walks holder.overlayDrawables by index over a size read once, removing
                // each drawable from the host overlay reached through RoleAdapter.
                val holder = target as AnimationHolder
                val parent = ViewHosts.host(holder)
                // With no host and an empty drawable list, the null adapter is never touched
                // because the loop body never runs.
                val hostAdapter = if (parent != null) RoleAdapter(parent) else null
                val value = holder.overlayDrawables as ArrayList<*>
                var i = 0
                val size = value.size
                // This expects a host whenever there are overlay drawables to remove, because
                // hostAdapter is dereferenced with !!.
                while (i < size) {
                    val drawable = value[i]
                    (hostAdapter!!.overlay as ViewOverlay).remove(drawable as Drawable)
                    i++
                }
            }
            // Type 2 notifies the target, then detaches this listener so later runs of the same
            // animator no longer reach it.
            2 -> {
                (target as AnimationTarget).onAnimationFinished()
                animation.removeListener(this)
            }
            3 -> {
                val holder = target as DrawableHolder
                // Iterates over a copy, so a callback that adds or removes callbacks during onEnd
                // does not disturb this loop.
                val callbacks = holder.callbacks.toList()

                for (callback in callbacks) {
                    (callback as DrawableAnimationCallback).onEnd(holder)
                }
            }
            // Type 4 resets the holder and then starts holder.animator again, so each end triggers
            // a fresh run after the reset.
            4 -> {
                val adapter = target as CarouselHolder
                adapter.reset()
                adapter.animator.start()
            }

            // Types 5 and 7 clear the behaviour's stored animation reference once that animation
            // ends.
            5 -> {
                (target as ExpandableTransformationBehavior).currentAnimation = null
            }
            6 -> {
                super.onAnimationEnd(animation)
                val behavior = target as SeslImmersiveScrollBehavior
                // Type 6 puts the bottom view back at translation 0 and finishes the insets
                // animation controller; each step is skipped when its object is null.
                behavior.bottomView?.translationY = 0.0f
                behavior.insetsAnimationController?.finish(true)
            }
            7 -> {
                (target as HideBottomViewOnScrollBehavior<*>).currentAnimator = null
            }
            8 -> {
                val behavior = target as BottomSheetBehavior<*>
                // Type 8 does for a bottom sheet what type 0 does for a side sheet.
                behavior.setStateInternal(BottomSheetBehavior.STATE_HIDDEN)

                if (behavior.viewRef?.get() != null) {
                    (behavior.viewRef!!.get() as View).requestLayout()
                }
            }
            9 -> {
                super.onAnimationEnd(animation)
                val chipGroup = target as SeslChipGroup
                val layoutParams = chipGroup.layoutParams
                // Reassigning layoutParams triggers a new layout.
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // The height being animated is zeroed before the layout params are reassigned, so
                // it already reads 0 when the new layout runs.
                chipGroup.animatingHeight = 0
                chipGroup.layoutParams = layoutParams
            }
            // Type 10 flips the flag on each end: false becomes true after one run and false again
            // after the next.
            10 -> {
                (target as AnimationFlag).set = !(target as AnimationFlag).set
            }
            // Type 11 forwards end, cancel and start to the matching AnimationCallbacks methods;
            // only onStart receives the animator.
            11 -> {
                (target as AnimationCallbacks).onEnd()
            }
            12 -> {
                val holder = target as AnimatorHolder
                // Type 12 clears holder.animator only if it is the animator that just ended, so a
                // newer animator already stored there is kept.
                if ((holder.animator as ValueAnimator?) == animation) {
                    holder.animator = null
                }
            }

            // Type 13 finishes the dial angle change that onAnimationStart began with
            // DialSeekView.startAngleChange.
            13 -> {
                (target as DialSeekView).finishAngleChange()
            }
            14 -> {
                val slideHolder = target as SlideHolder
                // Type 14 moves the view back to translation 0 and reports an offset of 0.
                slideHolder.view.translationY = 0.0f
                slideHolder.updateOffset(0.0f)
            }
            // Type 15 makes the target view visible when the animation ends.
            15 -> {
                (target as View?)?.visibility = View.VISIBLE
            }
            16 -> {
                val value = 1.0f
                val glowAnimator = target as GlowTagAnimator
                // Type 16 restores the focusable and clickable values that onAnimationStart stored
                // in view tags, skipping the seek bar and any view without a saved tag; it runs
                // under the same exact 1.0 check as the start branch.
                if (value == glowAnimator.getAnimatedValue()) {
                    @Suppress("UNCHECKED_CAST")
                    val views = glowAnimator.glowViews as ArrayList<View>
                    var i = 0
                    val size = views.size
                    while (i < size) {
                        val view = views[i]
                        if (view != glowAnimator.seekBar) {
                            val index = GlowTagAnimator.INDEX_NONE
                            val focusable = view.getTag(R.attr.glow_saved_focusable)
                            if (focusable != null) {
                                // The tag holds the int focusable mode from getFocusable, so this
                                // restores automatic focusability too, not just true or false.
                                view.setFocusable(focusable as Int)
                            }
                            val clickable = view.getTag(R.attr.glow_saved_clickable)
                            if (clickable != null) {
                                view.isClickable = clickable as Boolean
                            }
                        }
                        i++
                    }
                }
            }
            // Type 17 makes the pick button clickable and enabled again.
            17 -> {
                (target as SeslEyeDropperActivity).pickButton.isClickable = true
                target.pickButton.isEnabled = true
            }
            18 -> {
                // Type 18 clears the action bar top animator and the fling flag; onAnimationCancel
                // does the same, so a cancelled animation leaves the same state as one that
                // finished.
                val overlayLayout = target as ActionBarOverlayLayout
                overlayLayout.currentActionBarTopAnimator = null
                overlayLayout.animatingForFling = false
            }
            else -> super.onAnimationEnd(animation)
        }
    }

    override fun onAnimationCancel(animation: Animator) {
        when (type) {
            11 -> {
                (target as AnimationCallbacks).onCancel()
            }
            18 -> {
                val overlayLayout = target as ActionBarOverlayLayout
                overlayLayout.currentActionBarTopAnimator = null
                overlayLayout.animatingForFling = false
            }
            else -> super.onAnimationCancel(animation)
        }
    }

    override fun onAnimationRepeat(animation: Animator) {
        when (type) {
            19 -> {
                super.onAnimationRepeat(animation)
                val progressHolder = target as ProgressHolder
                // Type 19 advances the index once per repeat and wraps at the entry count: with 3
                // entries it runs 0, 1, 2, 0. The entries list needs at least one item, since % by
                // 0 throws ArithmeticException.
                val size = progressHolder.config.entries.size
                progressHolder.index = (progressHolder.index + 1) % size
                progressHolder.indexChanged = true
            }
            else -> super.onAnimationRepeat(animation)
        }
    }

    override fun onAnimationStart(animation: Animator) {
        when (type) {
            3 -> {
                // Type 3 calls onStart on a copy of the callbacks, as onAnimationEnd does with
                // onEnd.
                val holder = target as DrawableHolder
                val callbacks = holder.callbacks.toList()

                for (callback in callbacks) {
                    (callback as DrawableAnimationCallback).onStart(holder)
                }
            }
            11 -> {
                (target as AnimationCallbacks).onStart(animation)
            }
            13 -> {
                // Type 13 begins the angle change that onAnimationEnd finishes.
                DialSeekView.startAngleChange(target as DialSeekView)
            }
            // Only at animated value 1.0, each view's focusable and clickable values are saved
            // into view tags and then disabled, with the seek bar exempt.
            16 -> {
                val value = 1.0f
                val glowAnimator = target as GlowTagAnimator
                if (value == glowAnimator.getAnimatedValue()) {
                    @Suppress("UNCHECKED_CAST")
                    val views = glowAnimator.glowViews as ArrayList<View>
                    var i = 0
                    val size = views.size
                    while (i < size) {
                        val view = views[i]
                        if (view != glowAnimator.seekBar) {
                            val index = GlowTagAnimator.INDEX_NONE
                            // Each value is saved before it is cleared, so onAnimationEnd can put
                            // back the original value instead of a default.
                            view.setTag(R.attr.glow_saved_focusable, view.getFocusable())
                            view.setTag(R.attr.glow_saved_clickable, view.isClickable)
                            view.setFocusable(View.NOT_FOCUSABLE)
                            view.isClickable = false
                        }
                        i++
                    }
                }
            }
            else -> super.onAnimationStart(animation)
        }
    }
}
