/*
 * Gesture listener whose kind selects its owner: kind 0 drives a TransitionPreviewPanel and kind 1
 * a FloatingPaneView. Unmatched gestures fall back to the SimpleOnGestureListener defaults. For
 * the preview panel, a double tap runs doubleTapAction and sets doubleTapped, which later
 * suppresses longPressAction. For the pane, onDown reports isDismissible, and a confirmed single
 * tap minimizes the pane only when it is dismissible.
 */
package app.layer2

import android.view.GestureDetector
import android.view.MotionEvent
import com.google.android.material.oneui.floatingdock.FloatingPaneView

internal class GestureHandler(private val kind: Int, private val target: Any) : GestureDetector.SimpleOnGestureListener() {
    override fun onDoubleTap(e: MotionEvent): Boolean {
        return when (kind) {
            0 -> {
                val panel = target as TransitionPreviewPanel
                panel.doubleTapAction?.run()
                panel.doubleTapped = true
                super.onDoubleTap(e)
            }
            else -> super.onDoubleTap(e)
        }
    }

    override fun onDown(e: MotionEvent): Boolean {
        return when (kind) {
            1 -> (target as FloatingPaneView).isDismissible
            else -> super.onDown(e)
        }
    }

    override fun onLongPress(e: MotionEvent) {
        when (kind) {
            0 -> {
                super.onLongPress(e)
                val panel = target as TransitionPreviewPanel
                // While doubleTapped stays true, a long press that follows a double tap runs
                // nothing.
                if (!panel.doubleTapped) {
                    panel.longPressAction?.run()
                }
            }
            else -> super.onLongPress(e)
        }
    }

    override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
        return when (kind) {
            1 -> {
                val panel = target as FloatingPaneView
                if (panel.isDismissible) {
                    panel.enterMinimizeView(false)
                }
                super.onSingleTapConfirmed(e)
            }
            else -> super.onSingleTapConfirmed(e)
        }
    }
}
