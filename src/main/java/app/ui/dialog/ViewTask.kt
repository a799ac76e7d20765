/*
 * Holds one Runnable whose integer type picks one of several unrelated UI jobs, each run against a
 * target object that the chosen branch casts to the class it needs. Branch 0 computes the spacing
 * around each visible button of a LinearLayout and posts the result back to that layout. Branch 1
 * compares the current capture map with the last snapshot, reports gone items and text changes to
 * a ContentCaptureSession, and then rebuilds the snapshot. The remaining branches prepare an
 * eyedropper preview, fire listeners, update a toolbar, show a toast, destroy a scene, toggle a
 * search view or start fade animations.
 */
package app.ui.dialog

import actions.PostedAction
import anim.AnimatorCallback
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.view.View
import android.view.contentcapture.ContentCaptureSession
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.SearchView
import androidx.picker.eyeDropper.SeslEyeDropperActivity
import capture.ItemRef
import capture.NodeInfo
import collections.Casts
import com.google.android.material.oneui.floatingactioncontainer.FloatingToolbarLayout
import com.google.android.material.search.SearchBar
import com.samsung.android.wonderland.wallpaper.icecreamcake.PreloadSurfaceView
import common.CaptureSessionHolder
import contentcapture.AppearType
import contentcapture.CaptureDelegate
import contentcapture.ViewAppearEvent
import eyedropper.BitmapHolder
import app.model.LayerContainer
import layout.ChildBounds
import layout.EventConsumer
import layout.LayoutRule
import layout.Spacing
import layout.ViewSpacing
import app.ui.AnimatorUpdateDispatcher
import motion.Interpolators
import app.animation2.ListenerHolder
import app.transition.facade.TransitionSceneFacade
import search.ExpandAnimatorListener
import semantics.PropertyKey
import semantics.PropertyKeys
import app.tasks.DispatchTask
import app.textstyle.TextValue
import util.ListUtils
import views.AnimatorUpdater
import views.ViewUtils
import java.util.LinkedList
import java.util.Objects
import kotlin.math.max
import kotlin.math.min

/**
 * The type and target are fixed when the task is built, and run() can be called any number of
 * times. The target must be an instance of the class that the branch for type casts it to, or
 * run() throws ClassCastException; any type outside 0 to 8 falls through to the LayerContainer
 * branch.
 */
class ViewTask(@JvmField val type: Int, @JvmField val target: Any) : Runnable {

    /**
     * Chooses a branch by type; each branch reads its state from target only, so no state is
     * shared between branches.
     */
    override fun run() {
        when (type) {
            0 -> {
                // Work out the spacing around each visible button of the layout
                val parent = target as LinearLayout
                // Only Button children that are not GONE take part, so INVISIBLE buttons still
                // keep their share of the space; any other kind of child is skipped.
                val visibleButtons = (0 until parent.childCount)
                    .map { parent.getChildAt(it) }
                    .filterIsInstance<Button>()
                    .filter { it.visibility != View.GONE }
                    .toMutableList()

                // In a horizontal right-to-left layout the buttons are reversed, so that the list,
                // and the rects built from it below, run in the same order as the screen
                // coordinates.
                if (parent.layoutDirection == View.LAYOUT_DIRECTION_RTL
                    && parent.orientation == LinearLayout.HORIZONTAL
                ) {
                    visibleButtons.reverse()
                }
                // With no visible buttons nothing is measured or posted.
                if (visibleButtons.size == 0) return

                val measuredHeight = parent.height
                val measuredWidth = parent.width
                // Bounds of the whole parent in its own coordinates; each button's spacing is
                // measured against these edges on the cross axis.
                val parentContentBoundsRect = Rect(0, 0, measuredWidth, measuredHeight)
                val buttonRects = visibleButtons.map { ChildBounds.of(parent, it) }
                // LayoutRule type 0 picks the horizontal spacing formula below, and type 1 picks
                // the vertical one.
                val layoutInfo = if (parent.orientation == LinearLayout.HORIZONTAL) {
                    LayoutRule(
                        0,
                        parentContentBoundsRect
                    )
                } else {
                    LayoutRule(1, parentContentBoundsRect)
                }
                // The Rect returned by y.i is read only for its right and bottom edges, which set
                // where the trailing padding rect starts.
                val allButtonsWidthRect = androidx.fragment.app.y.i(1, buttonRects) as Rect
                // A made-up rect past the parent's far edge acts as the neighbour of the last
                // button, so its half gap reaches the parent's edge. Example: width 300 and right
                // edge 280 give left = 300 + 20 = 320, and a last button ending at 280 gets (320 -
                // 280) / 2 = 20.
                val paddingRect = Rect(
                    measuredWidth + max(0, measuredWidth - allButtonsWidthRect.right),
                    measuredHeight + max(0, measuredHeight - allButtonsWidthRect.bottom),
                    measuredWidth,
                    measuredHeight,
                )
                // One more rect than buttons, so rectItems[i + 1] is always valid inside the loop.
                val rectItems: List<Rect> = buttonRects + paddingRect
                // Starts as an empty Rect at zero, so the first button's leading gap is measured
                // from the parent's start edge.
                var lastRect = Rect()
                val task = CaptureSessionHolder().also {
                    it.items = LinkedList<ViewSpacing>()
                    it.container = parent
                }
                // Despite its name, prevRect is the current button's rect and nextRect is the one
                // after it; lastRect is the button before.
                for ((i, button) in visibleButtons.withIndex()) {
                    val prevRect = rectItems[i]
                    val nextRect = rectItems[i + 1]
                    val type = layoutInfo.type
                    val info = layoutInfo.bounds
                    // Horizontal case: the leading gap runs from the previous button's far edge,
                    // the trailing gap is half the distance to the next button (never negative),
                    // and top and bottom reach the parent's edges. The vertical case swaps the
                    // axes. Example: buttons at x 0..100 and 140..240 give the first a trailing
                    // gap of 20 and the second a leading gap of 40.
                    val capture: Spacing = when (type) {
                        0 -> Spacing.of(
                            prevRect.left - lastRect.right,
                            prevRect.top - info.top,
                            max(0, nextRect.left - prevRect.right) / 2,
                            info.bottom - prevRect.bottom,
                        )

                        else -> Spacing.of(
                            prevRect.left - info.left,
                            prevRect.top - lastRect.bottom,
                            info.right - prevRect.right,
                            max(0, nextRect.top - prevRect.bottom) / 2,
                        )
                    }
                    val buttonCapture = ViewSpacing(button, capture)
                    (task.items as LinkedList<ViewSpacing>).add(buttonCapture)
                    // Must be updated after the spacing is computed, so the next button measures
                    // its leading gap from this one.
                    lastRect = prevRect
                }
                // The collected spacings are handed over in a DispatchTask posted to the parent,
                // so that work runs on a later pass of the parent's message queue rather than
                // inside this call.
                task.let {
                    val parent = it.container as View
                    Objects.requireNonNull(parent)
                    val taskRunnable = DispatchTask(
                        7, it,
                        EventConsumer(0, parent)
                    )
                    parent.post(taskRunnable)
                }
            }

            1 -> {
                val delegate = target as CaptureDelegate
                // When shouldCapture() returns false the whole branch does nothing, and dirty is
                // left as it was.
                val shouldCapture = delegate.shouldCapture()
                val snapshot = delegate.snapshot
                val composeView = delegate.view
                if (shouldCapture) {
                    // The view is measured and laid out before its semantics are read, so the
                    // capture reflects the current layout.
                    composeView.measureAndLayout(true)

                    // Report items of the previous snapshot that are gone now
                    val snapKeys = snapshot.keys
                    val snapMetadata = snapshot.metadata
                    // The maps keep their slots in 64-bit metadata words, eight one-byte slots per
                    // word; snapLast is the index of the last word that is scanned, and a map with
                    // fewer than two words is not scanned.
                    val snapLast = snapMetadata.size - 2
                    if (snapLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = snapMetadata[group]
                            // This mask test lets whole groups be passed over without checking
                            // each slot; the same scan pattern repeats in every loop of this
                            // branch.
                            if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                // Gives 8 slots for every group before the last and 7 for the last
                                // one. Example: group 0 with snapLast 2 gives (-2).inv() = 1, and
                                // 1 ushr 31 = 0, so the count is 8; group 2 gives 0.inv() = -1,
                                // which shifts to 1, so the count is 7.
                                val count = 8 - ((group - snapLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    // A slot whose low byte is below 128 holds a live key; the
                                    // word is shifted right by 8 after each slot so the next
                                    // slot's byte comes into place.
                                    if ((slots and 0xffL) < 128L) {
                                        val key = snapKeys[(group shl 3) + slot]
                                        // A key that was in the snapshot but is missing from the
                                        // current map is queued as a VIEW_DISAPPEAR event stamped
                                        // with the delegate's frameTime, and the invalidator gets
                                        // a signal for each such key.
                                        if (!delegate.currentMap().contains(key)) {
                                            delegate.pendingEvents.add(
                                                ViewAppearEvent(
                                                    key,
                                                    delegate.frameTime,
                                                    AppearType.VIEW_DISAPPEAR,
                                                    null
                                                )
                                            )
                                            delegate.invalidator.emit(Unit)
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                // A short count means the last group has just been handled, so the
                                // scan ends.
                                if (count != 8) break
                            }
                            if (group == snapLast) break
                            group++
                        }
                    }
                    // Runs after the disappearance pass, so that pass compares against
                    // currentMap() as it was before this call.
                    delegate.collectSemantics(
                        composeView.semanticsOwner.a(), delegate.semantics
                    )

                    // Send the text of new items and the changed text of known items
                    val currMap = delegate.currentMap()
                    val currKeys = currMap.keys
                    val currMetadata = currMap.metadata
                    val currLast = currMetadata.size - 2
                    if (currLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = currMetadata[group]
                            if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((group - currLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        val key = currKeys[(group shl 3) + slot]
                                        val old = snapshot.get(key) as ItemRef?
                                        val info = currMap.get(key) as NodeInfo?
                                        val node = if (info != null) info.node else null
                                        // Every live key must map to a node; otherwise the
                                        // exception built by y.f with this message is thrown.
                                        if (node == null) {
                                            throw androidx.fragment.app.y.f("no value for specified key")
                                        }
                                        val nodeId = node.id
                                        val properties = node.config.props
                                        // A key with no old snapshot entry is new, so its text is
                                        // sent without any comparison.
                                        if (old == null) {
                                            val propKeys = properties.keys
                                            val propMetadata = properties.metadata
                                            val propLast = propMetadata.size - 2
                                            if (propLast >= 0) {
                                                var propGroup = 0
                                                while (true) {
                                                    var propSlots = propMetadata[propGroup]
                                                    if ((propSlots.inv() shl 7 and propSlots and -0x7f7f7f7f7f7f7f80L)
                                                        != -0x7f7f7f7f7f7f7f80L
                                                    ) {
                                                        val propCount = 8 - ((propGroup - propLast).inv() ushr 31)
                                                        for (propSlot in 0 until propCount) {
                                                            if ((propSlots and 0xffL) < 128L) {
                                                                val propKey =
                                                                    propKeys[(propGroup shl 3) + propSlot] as PropertyKey
                                                                val textKey = PropertyKeys.text
                                                                // Only the text property is reported, and only its
                                                                // first entry; other properties are stepped over.
                                                                if (propKey == textKey) {
                                                                    val texts = properties.get(textKey) as List<*>?
                                                                    val text = (if (texts != null)
                                                                        ListUtils.firstOrNull(texts) as TextValue?
                                                                    else null).toString()
                                                                    val session = delegate.session
                                                                    // With no session nothing is sent, but an item whose
                                                                    // id cannot be turned into an autofill id makes the
                                                                    // method throw.
                                                                    if (session != null) {
                                                                        val autofillId = session.toAutofillId(nodeId)
                                                                            ?: throw androidx.fragment.app.y.f("Invalid content capture ID")
                                                                        (session.container as ContentCaptureSession)
                                                                            .notifyViewTextChanged(autofillId, text)
                                                                    }
                                                                }
                                                            }
                                                            propSlots = propSlots shr 8
                                                        }
                                                        if (propCount != 8) break
                                                    }
                                                    if (propGroup == propLast) break
                                                    propGroup++
                                                }
                                            }
                                        } else {
                                            val propKeys = properties.keys
                                            val propMetadata = properties.metadata
                                            val propLast = propMetadata.size - 2
                                            if (propLast >= 0) {
                                                var propGroup = 0
                                                while (true) {
                                                    var propSlots = propMetadata[propGroup]
                                                    if ((propSlots.inv() shl 7 and propSlots and -0x7f7f7f7f7f7f7f80L)
                                                        != -0x7f7f7f7f7f7f7f80L
                                                    ) {
                                                        val propCount = 8 - ((propGroup - propLast).inv() ushr 31)
                                                        for (propSlot in 0 until propCount) {
                                                            if ((propSlots and 0xffL) < 128L) {
                                                                val propKey =
                                                                    propKeys[(propGroup shl 3) + propSlot] as PropertyKey
                                                                val textKey = PropertyKeys.text
                                                                // For a known item, the first text entry of the old
                                                                // snapshot entry is compared with the current one.
                                                                if (propKey == textKey) {
                                                                    val oldTexts =
                                                                        old.config.props.get(textKey) as List<*>?
                                                                    val oldText = if (oldTexts != null)
                                                                        ListUtils.firstOrNull(oldTexts) as TextValue?
                                                                    else null
                                                                    val newTexts = properties.get(textKey) as List<*>?
                                                                    val newText = if (newTexts != null)
                                                                        ListUtils.firstOrNull(newTexts) as TextValue?
                                                                    else null
                                                                    // Only a changed text is sent, compared with equals;
                                                                    // if the text is still null in both, nothing is
                                                                    // sent.
                                                                    if (oldText != newText) {
                                                                        val text = newText.toString()
                                                                        val session = delegate.session
                                                                        if (session != null) {
                                                                            val autofillId = session.toAutofillId(nodeId)
                                                                                ?: throw androidx.fragment.app.y.f("Invalid content capture ID")
                                                                            (session.container as ContentCaptureSession)
                                                                                .notifyViewTextChanged(autofillId, text)
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                            propSlots = propSlots shr 8
                                                        }
                                                        if (propCount != 8) break
                                                    }
                                                    if (propGroup == propLast) break
                                                    propGroup++
                                                }
                                            }
                                        }
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) break
                            }
                            if (group == currLast) break
                            group++
                        }
                    }
                    // The old snapshot is cleared only after both comparisons have read it;
                    // clearing it earlier would make every item look new.
                    snapshot.clear()

                    // Store the current items as the new snapshot
                    val newMap = delegate.currentMap()
                    val newKeys = newMap.keys
                    val newValues = newMap.values
                    val newMetadata = newMap.metadata
                    val newLast = newMetadata.size - 2
                    if (newLast >= 0) {
                        var group = 0
                        while (true) {
                            var slots = newMetadata[group]
                            if ((slots.inv() shl 7 and slots and -0x7f7f7f7f7f7f7f80L) != -0x7f7f7f7f7f7f7f80L) {
                                val count = 8 - ((group - newLast).inv() ushr 31)
                                for (slot in 0 until count) {
                                    if ((slots and 0xffL) < 128L) {
                                        val index = (group shl 3) + slot
                                        val key = newKeys[index]
                                        val info = newValues[index] as NodeInfo
                                        // Each live entry of the current map goes back into the
                                        // snapshot as an ItemRef of its node, so the next run
                                        // compares against this state.
                                        snapshot.set(key, ItemRef(info.node, delegate.currentMap()))
                                    }
                                    slots = slots shr 8
                                }
                                if (count != 8) break
                            }
                            if (group == newLast) break
                            group++
                        }
                    }

                    // Store the current semantics and clear the dirty flag, marking that this
                    // capture is done.
                    delegate.semantics = ItemRef(composeView.semanticsOwner.a(), delegate.currentMap())
                    delegate.dirty = false
                }
            }

            2 -> {
                val eyeActivity = target as SeslEyeDropperActivity
                // The source bitmap is held weakly, so it may already be gone; in that case the
                // preview stays plain black.
                val bitmapRef = BitmapHolder.bitmapRef
                var sourceBitmap = if (bitmapRef != null) {
                    bitmapRef.get() as Bitmap?
                } else {
                    null
                }
                val contentWidth = eyeActivity.M.width
                val contentHeight = eyeActivity.M.height
                // Bitmap.createBitmap needs a positive width and height, so M must already have a
                // non-zero size when this runs.
                val bitmap = Bitmap.createBitmap(contentWidth, contentHeight, Bitmap.Config.ARGB_8888)
                // Filled with opaque black, so any area the source does not cover shows as black.
                val canvas = Canvas(bitmap).apply { drawColor(0xFF000000.toInt()) }
                if (sourceBitmap != null) {
                    // Fit the source bitmap into the preview and center it
                    val scale = min(
                        contentWidth.toFloat() / sourceBitmap.width,
                        contentHeight.toFloat() / sourceBitmap.height
                    )
                    // Only a source larger than the preview on either axis is scaled, keeping its
                    // aspect ratio; a smaller source is drawn at its own size. Example: preview
                    // 1000x2000 and source 2000x1000 give scale 0.5, so the source becomes
                    // 1000x500 and is drawn at top 750.
                    if (sourceBitmap.width > contentWidth || sourceBitmap.height > contentHeight) {
                        sourceBitmap = Bitmap.createScaledBitmap(
                            sourceBitmap,
                            (sourceBitmap.width * scale).toInt(),
                            (sourceBitmap.height * scale).toInt(),
                            false
                        )
                    }
                    val left = (contentWidth - sourceBitmap.width) / 2
                    val top = (contentHeight - sourceBitmap.height) / 2
                    canvas.drawBitmap(sourceBitmap, left.toFloat(), top.toFloat(), null)
                    // N receives the rect where the source was actually drawn; it is left
                    // unchanged when there is no source bitmap.
                    eyeActivity.N.set(
                        left.toFloat(),
                        top.toFloat(),
                        (sourceBitmap.width + left).toFloat(),
                        (sourceBitmap.height + top).toFloat()
                    )
                }

                eyeActivity.L = bitmap
                // The pixel at the center of the new bitmap is read into Q, and the same
                // coordinates go into the PostedAction that is posted to M.
                val mPreviewTargetX = bitmap.width / 2
                val mPreviewTargetY = eyeActivity.L.height / 2
                eyeActivity.Q = eyeActivity.L.getPixel(mPreviewTargetX, mPreviewTargetY)
                eyeActivity.M.post(PostedAction(eyeActivity, mPreviewTargetX, mPreviewTargetY, 1))
            }

            3 -> {
                val popup = target as ListenerHolder
                // Each listener is called in list order with the same source object; pending is
                // cleared only after all of them return, so an exception from a listener leaves it
                // true.
                for (listener in popup.listeners as ArrayList<(Any?) -> Unit>) {
                    listener.invoke(popup.source)
                }
                popup.pending = false
            }

            4 -> {
                val self = target as FloatingToolbarLayout
                val appBarLayout = self.appBarLayout
                // With no app bar layout attached there is no offset to read, so nothing is
                // updated.
                if (appBarLayout != null) {
                    self.updateTitleAlphaForCurrentOffset(appBarLayout, true)
                }
            }

            5 -> {
                val splashView = target as PreloadSurfaceView
                // The message comes from a string resource in the view's context and is shown as a
                // long toast.
                val toastText = splashView.context.getString(2131886214)
                Toast.makeText(splashView.context, toastText, Toast.LENGTH_LONG).show()
            }

            6 -> {
                val scene = target as TransitionSceneFacade
                // Does nothing when no scene is set.
                scene.scene?.destroy()
            }

            7 -> {
                val searchView = target as SearchView
                // w receives the search view's current iconified state.
                searchView.w(searchView.isIconified)
            }

            8 -> {
                val searchBar = target as SearchBar
                val transSpec = searchBar.s0
                val iterator = transSpec.expandListeners.iterator()
                if (iterator.hasNext()) {
                    Casts.checkCast(iterator.next())
                    throw NullPointerException()
                }
                // The text view and center view returned here are the views faded by the animators
                // below.
                val searchView = searchBar.getTextView()
                val navIconToAlpha = searchBar.getCenterView()
                // Despite its name, this is the parent's first child, taken only when the parent
                // has more than one child.
                val secondToLastChild = ViewUtils.getParent(searchBar)?.let {
                    if (it.childCount > 1) it.getChildAt(0) else null
                }

                // The expand set waits 250 ms and then fades the text view, and the sibling if
                // there is one, from 0 to 1 over 250 ms each.
                val expandAnimatorSet = AnimatorSet()
                with(expandAnimatorSet) {
                    startDelay = 250L

                    ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                        addUpdateListener(AnimatorUpdater.alphaListener(searchView))
                        interpolator = Interpolators.sMotionInterpolator
                        duration = 250L
                        play(this)
                    }

                    if (secondToLastChild != null) {
                        ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                            addUpdateListener(AnimatorUpdater.alphaListener(secondToLastChild))
                            interpolator = Interpolators.sMotionInterpolator
                            duration = 250L
                            play(this)
                        }
                    }

                    addListener(ExpandAnimatorListener(transSpec, 0))
                    // The set is stored on the spec before it starts, and its alpha starting
                    // values are set to 0 so the views do not show at full opacity before the
                    // delay ends.
                    transSpec.expandAnimator = this
                    searchView.alpha = 0.0F
                }
                secondToLastChild?.alpha = 0.0F
                // With a center view, the expand set is not started here; it is handed to the
                // callback on the sequence that fades the center view in and out.
                if (navIconToAlpha != null) {
                    navIconToAlpha.alpha = 0.0F
                    navIconToAlpha.visibility = View.VISIBLE
                    val navigationIconInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                        addUpdateListener(AnimatorUpdater.alphaListener(navIconToAlpha))
                        interpolator = Interpolators.sMotionInterpolator
                        // With animateCenterView the fade-in starts after 500 ms and ends at 750
                        // ms, and the fade-out starts 750 ms later, running from 1500 to 1750 ms.
                        // Without it the fade-in is instant and the fade-out runs from 750 to 1000
                        // ms.
                        duration = if (transSpec.animateCenterView) 250L else 0L
                        startDelay = if (transSpec.animateCenterView) 500L else 0L
                    }
                    val navigationIconOutAnimator = ValueAnimator.ofFloat(1.0F, 0.0F).apply {
                        addUpdateListener(AnimatorUpdater.alphaListener(navIconToAlpha))
                        interpolator = Interpolators.sMotionInterpolator
                        duration = 250L
                        startDelay = 750L
                    }
                    with(AnimatorSet()) {
                        playSequentially(navigationIconInAnimator, navigationIconOutAnimator)
                        transSpec.centerViewAnimator = this
                        addListener(AnimatorCallback(6, navIconToAlpha, expandAnimatorSet, false))
                        start()
                    }
                } else {
                    // Without a center view the expand set starts right away.
                    expandAnimatorSet.start()
                }
            }
            else -> {
                // Any type not matched above ends here: a 300 ms animator from 0 to 1 whose
                // updates go to an AnimatorUpdateDispatcher built with 12 and the layers.
                val layers = target as LayerContainer
                ValueAnimator.ofFloat(0.0F, 1.0F).apply {
                    setDuration(300)
                    addUpdateListener(AnimatorUpdateDispatcher(12, layers))
                    start()
                }
            }
        }
    }
}
