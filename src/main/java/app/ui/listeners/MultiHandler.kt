/*
 * Dispatches Handler messages to one of several owners. The kind is fixed in the constructor and
 * selects both the branch and the type that target is cast to each time it is used. The
 * two-argument constructor binds the handler to a given Looper, so every branch runs on that
 * looper's thread. Depending on kind, a message starts an app-bar scroll animation, forwards layer
 * updates, drives one hover-scroll step of a RecyclerView, repeats an image change, slides a
 * panel's content away, dispatches dialog button clicks, fans a touch event out to layers, or
 * passes an event to a surface view's queueEvent.
 */
package app.ui.listeners

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import app.animation.SwitchAnimatorListener
import app.events.QueuedEventTask
import app.layer2.BackgroundPanel
import app.model.BaseLayer
import app.model.LayerContainer
import app.model.LayerState
import app.model.action.ActionType
import app.runner.TypedAnimatorListener
import app.settings.panel.ActionData
import app.settings.panel.LayerManager
import app.surface.MainContainer
import app.ui.panel.PanelView
import com.google.android.material.appbar.SeslImmersiveScrollBehavior
import com.samsung.android.wonderland.wallpaper.settings.view.CaptureImageView
import java.lang.ref.WeakReference

// One handler class shared by several owners; [kind] selects how [target] is treated.
class MultiHandler : Handler {
    /**
     * Fixed for the handler's lifetime; each branch below depends on target having the matching
     * type, otherwise the cast throws ClassCastException.
     */
    @JvmField
    val kind: Int
    /**
     * Mutable so kind 6 can receive its WeakReference after construction; the other branches only
     * write back the same object after casting it.
     */
    @JvmField
    var target: Any? = null

    /**
     * Uses the Handler no-argument constructor and kind 6; target stays null until it is assigned,
     * and a button message that arrives before then fails the WeakReference cast.
     */
    constructor(): super() { kind = 6 }
    constructor(target: Any?, looper: Looper, kind: Int) : super(looper){
        this.kind = kind
        this.target = target
    }

    /**
     * Every branch ignores what values it does not list, except kind 4 and the fallback branch,
     * which act on any message.
     */
    override fun handleMessage(msg: Message) {
        when(kind){
            0 -> {
                when (msg.what) {
                    100 -> {
                        target = target as SeslImmersiveScrollBehavior
                        // The animation only starts when T() returns true; otherwise message 100
                        // does nothing.
                        if ((target as SeslImmersiveScrollBehavior).T()) {
                            // The start offset is the negated pre-scroll range of O: a range of
                            // 120 stores -120 in q0 before the animator runs.
                            val mStartY = -((target as SeslImmersiveScrollBehavior).O.upNestedPreScrollRange)
                            val mFinalCoordinatorLayout = (target as SeslImmersiveScrollBehavior).P
                            val mFinalAppBarLayout = (target as SeslImmersiveScrollBehavior).O
                            (target as SeslImmersiveScrollBehavior).q0 = mStartY
                            // Duration, interpolator, delay and values are set on every message
                            // after the cancel, so a reused animator always runs for 150 ms with
                            // no delay, using the values computed for this message.
                            val interpolator = PathInterpolator(0.17f, 0.17f, 0.2f, 1f)
                            val collapsedHeight = (target as SeslImmersiveScrollBehavior).O.seslGetCollapsedHeight().toFloat()
                            // finalY leaves only the collapsed height showing: a height of 300 and
                            // a collapsed height of 100 give -200. When o0 is true the run goes
                            // from -300 to -200; otherwise both ends are -200.
                            val finalY = -(target as SeslImmersiveScrollBehavior).O.height + collapsedHeight
                            val lastOffset = intArrayOf(0)
                            // The animator and its listeners are created only once. A reused
                            // animator is cancelled first so that it restarts from the new start
                            // value instead of continuing.
                            if ((target as SeslImmersiveScrollBehavior).r0 == null) {
                                (target as SeslImmersiveScrollBehavior).r0 = ValueAnimator()
                                (target as SeslImmersiveScrollBehavior).r0.addUpdateListener(
                                    ImmersiveScrollUpdateListener(target as SeslImmersiveScrollBehavior, lastOffset, mFinalCoordinatorLayout, mFinalAppBarLayout)
                                )
                                (target as SeslImmersiveScrollBehavior).r0.addListener(
                                    TypedAnimatorListener(6, target)
                                )
                            } else (target as SeslImmersiveScrollBehavior).r0.cancel()
                            (target as SeslImmersiveScrollBehavior).r0.duration = 150
                            (target as SeslImmersiveScrollBehavior).r0.interpolator = interpolator
                            (target as SeslImmersiveScrollBehavior).r0.startDelay = 0
                            (target as SeslImmersiveScrollBehavior).r0.setIntValues(
                                    if ((target as SeslImmersiveScrollBehavior).o0) -(target as SeslImmersiveScrollBehavior).O.height else finalY.toInt(),
                                    finalY.toInt()
                                )
                            (target as SeslImmersiveScrollBehavior).r0.start()
                        }
                    }
                }
            }
            1 -> {
                target = target as LayerManager
                // Message 1 inserts the LayerState carried in obj, passing false as the second
                // argument. Message 2 forwards the action and config of an ActionData to the
                // listeners; any other obj type fails the safe cast and is ignored.
                when(msg.what){
                    1 -> {
                        (target as LayerManager).insertLayer(msg.obj as LayerState, false)
                    }
                    2 -> {
                        target = target as LayerManager
                        (msg.obj as? ActionData)?.apply {
                            (target as LayerManager).notifyListeners(action, layerConfig)
                        }
                    }
                }
            }
            2 -> {
                when(msg.what){
                    1 -> {
                        // Asks the panel's layers for a new blur image through the static
                        // notifyLayers helper, which is given this panel's layer manager.
                        LayerManager.notifyLayers((target as BackgroundPanel).layerManager, ActionType.REQUEST_UPDATE_BLUR_IMAGE)
                    }
                }
            }
            3 -> {
                target = target as RecyclerView
                when(msg.what){
                    0 -> {
                        // When x is null the message is logged and dropped, and nothing is sent
                        // again, so no further step follows from this message.
                        if ((target as RecyclerView).x == null) {
                            Log.e(
                                "SeslRecyclerView",
                                "No adapter attached; skipping MSG_HOVERSCROLL_MOVE"
                            )
                        } else {
                            val newHoverTime = System.currentTimeMillis()
                            (target as RecyclerView).f2 = ((newHoverTime - (target as RecyclerView).g2).toDouble() / 1000).toLong()
                            // A step runs only after the required delays have passed. With X1 set,
                            // at least h2 ms must have passed since j2; with f1 set, at least i2
                            // ms. With both flags clear, the step runs at once.
                            if ((!(target as RecyclerView).X1 || newHoverTime - (target as RecyclerView).j2 >= (target as RecyclerView).h2) && (!(target as RecyclerView).f1 || newHoverTime - (target as RecyclerView).j2 >= (target as RecyclerView).i2)) {
                                // On the first step with X1 set and m2 clear, state 1 is reported
                                // to t0 if t0 exists. m2 is then set, which blocks repeats for as
                                // long as it stays true.
                                if ((target as RecyclerView).X1 && !(target as RecyclerView).m2) {
                                    if ((target as RecyclerView).t0 != null) {
                                        (target as RecyclerView).n2 = 1
                                        (target as RecyclerView).t0?.a((target as RecyclerView), (target as RecyclerView).n2)
                                    }
                                    (target as RecyclerView).m2 = true
                                }
                                val vertical = (target as RecyclerView).y_2.f()
                                val horizontal = (target as RecyclerView).y_2.e()
                                // mStartMultiplier is true for a right-to-left layout; together
                                // with horizontal it flips the sign of the step below.
                                val mStartMultiplier =
                                    (target as RecyclerView).y_2.H() == View.LAYOUT_DIRECTION_RTL
                                var oppositeFling =
                                    (target as RecyclerView).y1 > 0 || (target as RecyclerView).m()
                                val mReverseFling = (target as RecyclerView).n()
                                // The base step converts the dp value RecyclerView.Y2 to pixels
                                // and rounds by adding 0.5 before truncating. At density 2, a
                                // value of 10 gives 20.5, which is stored as 20.
                                val mHsSpeed = TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    RecyclerView.Y2.toFloat(),
                                    (target as RecyclerView).F0.getResources()
                                        .displayMetrics
                                ) + 0.5f
                                (target as RecyclerView).c2 = mHsSpeed.toInt()
                                // The step grows with hover time. Since f2 is a whole number, only
                                // 3 adds 10%, only 4 adds 20%, and 5 or more adds 30%, so 20 px
                                // becomes 22, 24 or 26. An f2 of 2 or less keeps the base step.
                                if ((target as RecyclerView).f2 > 2 && (target as RecyclerView).f2 < 4) {
                                    (target as RecyclerView).c2 =
                                        (target as RecyclerView).c2 + ((target as RecyclerView).c2 * 0.1).toInt()
                                } else if ((target as RecyclerView).f2 >= 4 && (target as RecyclerView).f2 < 5) {
                                    (target as RecyclerView).c2 =
                                        (target as RecyclerView).c2 + ((target as RecyclerView).c2 * 0.2).toInt()
                                } else if ((target as RecyclerView).f2 >= 5) {
                                    (target as RecyclerView).c2 =
                                        (target as RecyclerView).c2 + ((target as RecyclerView).c2 * 0.3).toInt()
                                }
                                val mHsMultiplier: Int
                                var isNeedChange = false
                                // A k2 of 2 uses a negative step, except for horizontal
                                // right-to-left scrolling, where it is positive. Any other k2 uses
                                // the opposite signs.
                                if ((target as RecyclerView).k2 == 2) {
                                    mHsMultiplier = if (horizontal && mStartMultiplier) {
                                        (target as RecyclerView).c2
                                    } else {
                                        -1 * (target as RecyclerView).c2
                                    }
                                    // When k2 differs from the last recorded z2 and y2 is set, s1
                                    // is cleared, u1 is zeroed, t1 takes B2, and z2 records k2.
                                    // This reset therefore runs once per change of k2.
                                    if (((target as RecyclerView).z2 != (target as RecyclerView).k2) && (target as RecyclerView).y2) {
                                        (target as RecyclerView).s1 = null
                                        (target as RecyclerView).u1 = 0
                                        (target as RecyclerView).t1 =
                                            (target as RecyclerView).B2
                                        (target as RecyclerView).z2 =
                                            (target as RecyclerView).k2
                                        isNeedChange = true
                                        (target as RecyclerView).y2 = isNeedChange
                                    }
                                } else {
                                    mHsMultiplier = if (horizontal && mStartMultiplier) {
                                        -1 * (target as RecyclerView).c2
                                    } else {
                                        (target as RecyclerView).c2
                                    }
                                    // The same reset for the other direction, except that t1 takes
                                    // A2.
                                    if (((target as RecyclerView).z2 != (target as RecyclerView).k2) && (target as RecyclerView).y2) {
                                        (target as RecyclerView).s1 = null
                                        (target as RecyclerView).u1 = 0
                                        (target as RecyclerView).t1 =
                                            (target as RecyclerView).A2
                                        (target as RecyclerView).z2 =
                                            (target as RecyclerView).k2
                                        isNeedChange = true
                                        (target as RecyclerView).y2 = isNeedChange
                                    }
                                }
                                // getChildAt returns null for the index -1, so a list without
                                // children takes no step at all.
                                if ((target as RecyclerView).getChildAt((target as RecyclerView).childCount - 1) != null) {
                                    // A negative step needs mReverseFling and a positive one needs
                                    // oppositeFling. Otherwise the branch below handles the edge
                                    // instead of scrolling. After a scroll attempt, message 0 is
                                    // sent through G2 with no delay.
                                    if (mHsMultiplier < 0 && mReverseFling || mHsMultiplier > 0 && oppositeFling) {
                                        val axis = if (horizontal) View.SCROLL_AXIS_HORIZONTAL else View.SCROLL_AXIS_VERTICAL
                                        (target as RecyclerView).startNestedScroll(axis, 1)
                                        // The step is first offered to nested-scroll parents as a
                                        // non-touch scroll on the hover axis. The horizontal sign
                                        // flip for right-to-left is undone here, so for a given k2
                                        // the dx sent is the same in both layout directions. If a
                                        // parent consumes the step, j gets the step. Otherwise l0
                                        // scrolls by it and the state becomes dragging.
                                        if ((target as RecyclerView).dispatchNestedPreScroll(
                                                if (horizontal) if (!mStartMultiplier) mHsMultiplier else mHsMultiplier * -1 else 0,
                                                if (vertical) mHsMultiplier else 0,
                                                null,
                                                null,
                                                ViewCompat.TYPE_NON_TOUCH
                                            )
                                        ) {
                                            (target as RecyclerView).j(mHsMultiplier)
                                        } else {
                                            (target as RecyclerView).l0(
                                                if (horizontal) if (!mStartMultiplier) mHsMultiplier else mHsMultiplier * -1 else 0,
                                                if (vertical) mHsMultiplier else 0, null,
                                                0
                                            )
                                            (target as RecyclerView).setScrollState(
                                                RecyclerView.SCROLL_STATE_DRAGGING
                                            )
                                            // After the view scrolls itself, and only when C1 is
                                            // set, w0 is called with n1 and o1 and false.
                                            if ((target as RecyclerView).C1) (target as RecyclerView).w0(
                                                (target as RecyclerView).n1,
                                                (target as RecyclerView).o1,
                                                false
                                            )
                                        }
                                        (target as RecyclerView).G2.sendEmptyMessageDelayed(0, 0)
                                    } else {
                                        var atLimit: Boolean
                                        val overscrollMode = (target as RecyclerView).getOverScrollMode()
                                        // OVER_SCROLL_ALWAYS counts as at the limit and
                                        // OVER_SCROLL_NEVER does not.
                                        // OVER_SCROLL_IF_CONTENT_SCROLLS counts unless there are
                                        // no children, or all items are laid out with the first
                                        // child's top and the last child's bottom inside the w2
                                        // insets.
                                        atLimit = if (overscrollMode == View.OVER_SCROLL_ALWAYS) {
                                            true
                                        } else if (overscrollMode == View.OVER_SCROLL_IF_CONTENT_SCROLLS) {
                                            val childCount = (target as RecyclerView).childCount
                                            if (childCount == 0 || (childCount == (target as RecyclerView).x.itemCount && ((target as RecyclerView).getChildAt(
                                                    0
                                                ).top >= (target as RecyclerView).w2.top && (target as RecyclerView).getChildAt(
                                                    childCount - 1
                                                ).bottom <= ((target as RecyclerView).height - (target as RecyclerView).w2.bottom)))
                                            ) {
                                                false
                                            } else {
                                                true
                                            }
                                        } else {
                                            false
                                        }
                                        // Edge effects run only while l2 is clear. A and B are
                                        // called for a horizontal axis, C and z for a vertical
                                        // one. k2 then picks which of T, U, V or W gets
                                        // onAbsorb(10000), and the one paired with it gets
                                        // onRelease() if it is not finished. Any other k2 absorbs
                                        // nothing, but the view is still invalidated and l2 is
                                        // set.
                                        if (atLimit && !(target as RecyclerView).l2) {
                                            if (horizontal) {
                                                (target as RecyclerView).A()
                                                (target as RecyclerView).B()
                                            } else {
                                                (target as RecyclerView).C()
                                                (target as RecyclerView).z()
                                            }
                                            if ((target as RecyclerView).k2 == 2) {
                                                if (horizontal) {
                                                    (target as RecyclerView).T.onAbsorb(10000)
                                                    if (!(target as RecyclerView).V.isFinished) {
                                                        (target as RecyclerView).V.onRelease()
                                                    }
                                                } else {
                                                    (target as RecyclerView).U.onAbsorb(10000)
                                                    if (!(target as RecyclerView).W.isFinished) {
                                                        (target as RecyclerView).W.onRelease()
                                                    }
                                                }
                                            } else if ((target as RecyclerView).k2 == 1) {
                                                if (horizontal) {
                                                    (target as RecyclerView).V.onAbsorb(10000)
                                                    if (!(target as RecyclerView).T.isFinished) {
                                                        (target as RecyclerView).T.onRelease()
                                                    }
                                                } else {
                                                    (target as RecyclerView).W.onAbsorb(10000)
                                                    (target as RecyclerView).q0()
                                                    if (!(target as RecyclerView).U.isFinished) {
                                                        (target as RecyclerView).U.onRelease()
                                                    }
                                                }
                                            }
                                            (target as RecyclerView).invalidate()
                                            (target as RecyclerView).l2 = true
                                        }
                                        // When b0 equals SCROLL_STATE_DRAGGING, the state goes
                                        // back to idle, because no step was taken on this message.
                                        if ((target as RecyclerView).b0 == RecyclerView.SCROLL_STATE_DRAGGING) {
                                            (target as RecyclerView).setScrollState(
                                                RecyclerView.SCROLL_STATE_IDLE
                                            )
                                        }
                                        // l2 is set even when the limit was not reached, so later
                                        // messages skip the edge effects for as long as l2 stays
                                        // true.
                                        if (!atLimit && !(target as RecyclerView).l2) {
                                            (target as RecyclerView).l2 = true
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
            4 -> {
                target = target as CaptureImageView
                (target as CaptureImageView).change()
                // Each message calls change() and then sends message 0 again after duration ms, so
                // a single message starts a cycle that repeats with every delivery, whatever its
                // what value.
                sendEmptyMessageDelayed(0, (target as CaptureImageView).duration)
            }
            5 -> {
                if (msg.what == 100) {
                    target = target as PanelView
                    // Without a content view, message 100 does nothing.
                    if ((target as PanelView).contentView != null) {
                        val easeInInterpolator = PathInterpolator(0.33f, 0f, 0.1f, 1f)
                        // The content view's y animates to a value equal to its own height over
                        // 400 ms: a view 600 px tall ends at y 600.
                        val translationY =
                            ObjectAnimator.ofFloat((target as PanelView).contentView, "y", (target as PanelView).contentView.height.toFloat())
                                .apply {
                                    duration = 400
                                    interpolator = easeInInterpolator
                                    start()
                                }
                        translationY.addListener(
                            SwitchAnimatorListener(5, target, easeInInterpolator)
                        )
                    }
                }
            }
            6 -> {
                when(msg.what){
                    // The button id in what is passed, together with the dialog held weakly in
                    // target, to the click listener carried in obj. If the dialog has been
                    // garbage-collected, get() returns null and the listener receives null.
                    DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE ->{(msg.obj as DialogInterface.OnClickListener).onClick((target as WeakReference<*>).get() as DialogInterface?, msg.what)}
                    // Message 1 dismisses the dialog carried in obj, not the one referenced by
                    // target.
                    1 -> { (msg.obj as DialogInterface).dismiss() }
                }
            }
            7 -> {
                if(msg.what == 0){
                    target = target as MainContainer
                    val event = msg.obj as MotionEvent
                    // When needsRefresh is set, the surface offset is updated before any layer
                    // sees the event.
                    if((target as MainContainer).needsRefresh) (target as MainContainer).updateSurfaceOffset()
                    val container = (target as MainContainer).presenter
                    if (container != null) {
                        // The event is delivered to each non-null layer in list order while
                        // holding the list's lock, so other code that synchronizes on the same
                        // list cannot change it mid-loop.
                        synchronized(container.layers) {
                            for (layer in container.layers as ArrayList<BaseLayer?>) {
                                layer?.onTouchEvent(event)
                            }
                        }
                    }
                }
            }
            else -> {
                // Any kind outside 0 to 7 treats target as a LayerContainer and wraps what, arg1
                // and arg2 in a QueuedEventTask for the surface view's queueEvent. With no surface
                // view, the message is dropped.
                target = target as LayerContainer
                val event = msg.what
                val arg1 = msg.arg1
                val arg2 = msg.arg2
                (target as LayerContainer).commonData.surfaceView?.queueEvent(QueuedEventTask(event, (target as LayerContainer), arg1, arg2))
            }
        }
    }
}
