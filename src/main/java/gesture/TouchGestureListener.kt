package gesture

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import app.haptic.HapticHelper
import app.ui.TouchDispatcher
import pelvero.PaneClickListener
import events.EventConsumer
import wallpaper2.LandingHost

/**
 * Forwards gestures to the given handlers: touch-down goes to the touch listener (with haptic feedback),
 * long-press notifies the callback and a single tap is delivered as a click on the host view.
 */
class TouchGestureListener(
    val touchListener: TouchDispatcher,
    val viewHolder: LandingHost,
    val clickListener: PaneClickListener,
    val longPressCallback: EventConsumer
) : GestureDetector.SimpleOnGestureListener() {

    override fun onDown(e: MotionEvent): Boolean {
        val v = viewHolder.view as View
        touchListener.onTouch(v, e)
        HapticHelper.instance.performHaptic(1, v)
        // Returning true is required: if onDown returns false, GestureDetector drops the rest of
        // the gesture, so neither onLongPress nor onSingleTapUp would fire.
        return true
    }

    override fun onLongPress(e: MotionEvent) {
        longPressCallback.accept(Unit)
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        // Runs on the up of every tap, without waiting to rule out a double tap.
        val v = viewHolder.view as View
        clickListener.onClick(v)
        return true
    }
}
