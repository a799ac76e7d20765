/*
 * Runs one of three deferred jobs, with kind choosing which. Kind 0 calls J on a
 * BottomSheetBehavior with the target view and direction. Kind 1 finishes an ItemTouchHelper
 * swipe. It first checks that the recycler view is attached, that the recover animation is not
 * overridden and that the holder still has an adapter position. It then reposts itself until the
 * item animator and all recover animations allow it, and calls onSwiped. Kind 2 applies a typeface
 * and style to a TextView while keeping its font variation settings.
 */
package app.swipe

import android.graphics.Typeface
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import compat.FontVariationCompat

class DispatchRunnable : Runnable {
    val kind: Int
    /**
     * Read as the second argument to J for kind 0, the swipe direction for kind 1 and the typeface
     * style for kind 2.
     */
    val direction: Int
    val argument: Any?
    val target: Any?

    constructor(direction: Int, kind: Int, argument: Any?, target: Any?) {
        this.kind = kind
        this.direction = direction
        this.argument = argument
        this.target = target
    }

    /**
     * Builds a kind 2 task, and the style is stored in direction.
     */
    constructor(target: TextView, argument: Typeface, direction: Int) : this(direction, 2, argument, target)

    override fun run() {
        when (kind) {
            0 -> {
                val behavior = argument as BottomSheetBehavior<*>
                val view = target as View
                behavior.J(view, direction, false)
            }
            1 -> {
                val vh = target as ItemTouchHelper.RecoverAnimation
                val swipedAnim = vh.mViewHolder
                val helper = argument as ItemTouchHelper
                // If any check fails, the task logs a line, calls k and ends without calling
                // onSwiped or posting itself again.
                if (!(helper.mRecyclerView != null && helper.mRecyclerView.isAttachedToWindow && !vh.mOverridden &&
                        swipedAnim.absoluteAdapterPosition != RecyclerView.NO_POSITION)
                ) {
                    Log.i(
                        "ItemTouchHelper",
                        "Failed to call mCallback.onSwiped()!, call seslOnSwipeFailed, flag = 0x${Integer.toHexString(swipedAnim.flags)}"
                    )
                    helper.k(swipedAnim, false)
                    return
                }

                Log.i(
                    "ItemTouchHelper",
                    "postDispatchSwipe\$run: mRecyclerView = ${helper.mRecyclerView}, isAttachedToWindow = ${helper.mRecyclerView.isAttachedToWindow}, " +
                        "!anim.mOverridden = ${!vh.mOverridden}, anim.mViewHolder.getAdapterPosition() = ${swipedAnim.adapterPosition}"
                )
                // A null item animator skips the f() check and goes straight to the loop over the
                // recover animations.
                val animator = helper.mRecyclerView.itemAnimator
                // If the item animator's f() is true, or any recover animation has l false, the
                // loop breaks to the repost below. onSwiped runs only when every animation has l
                // true.
                if (animator == null || !animator.f()) {
                    val anims = helper.p
                    var i = 0
                    val count = anims.size
                    while (true) {
                        if (i >= count) {
                            Log.i(
                                "ItemTouchHelper",
                                "postDispatchSwipe\$run: mCallback.onSwiped anim.mViewHolder = ${vh.mViewHolder}, " +
                                    "anim.mViewHolder.itemView = ${vh.mViewHolder.itemView} swipeDir=$direction"
                            )
                            helper.mCallback.onSwiped(swipedAnim, direction)
                            return
                        }
                        if (!anims[i].l) {
                            break
                        }
                        i++
                    }
                }
                // Still animating: try again on the next frame
                helper.mRecyclerView.post(this)
            }
            else -> {
                val textView = target as TextView
                val typeface = argument as Typeface
                val util = FontVariationCompat.state
                // Settings read before setTypeface are cleared first and written back afterwards,
                // so the text keeps them across the typeface change. Empty settings are left
                // untouched.
                val fvs = textView.fontVariationSettings
                if (!TextUtils.isEmpty(fvs)) {
                    FontVariationCompat.setFontVariationSettings(textView, null)
                }
                textView.setTypeface(typeface, direction)
                if (!TextUtils.isEmpty(fvs)) {
                    FontVariationCompat.setFontVariationSettings(textView, fvs)
                }
            }
        }
    }
}
