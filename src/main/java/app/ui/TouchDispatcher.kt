/*
 * Handles touches for one target chosen by kind. It toggles a popup on release, notifies a press
 * handler on down, and samples eye-dropper pixels while dragging, handing the colour to a picker
 * dialog on release. It can also start a floating pane animation or clear a search view's focus.
 * Only kinds 2 and 3 return true and consume the event. The others return false so the view's own
 * touch handling still runs.
 */
package app.ui

import android.view.MotionEvent
import android.view.View
import androidx.picker.eyeDropper.SeslEyeDropperActivity
import androidx.picker3.widget.SeslColorPicker
import colorpicker.ColorPickerDialog
import com.google.android.material.oneui.floatingdock.FloatingPaneView
import com.google.android.material.search.SearchView
import dock.FloatingPaneMode
import gesture.PressHandler
import state.SharedState
import kotlin.math.max
import kotlin.math.min

class TouchDispatcher(val kind: Int, val target: Any) : View.OnTouchListener {
    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val handler = target as PopupToggleHandler
                if (event.action == android.view.MotionEvent.ACTION_UP) {
                    // A toggle more than 300 ms after the previous one (or a clock jump) clears the flag first
                    val curTimeMillis = System.currentTimeMillis() - handler.lastToggleTime
                    if (curTimeMillis < 0 || curTimeMillis > 300) {
                        handler.toggledRecently = false
                    }
                    // toggledRecently is set only after toggle(), so during toggle() it is true
                    // only if this release comes within 300 ms of the previous one. With releases
                    // at 1000 and 1200 ms, the second sees true, and a later one at 1600 ms sees
                    // false.
                    handler.toggle()
                    handler.toggledRecently = true
                    handler.lastToggleTime = System.currentTimeMillis()
                }
                return false
            }
            1 -> {
                val pressHandler = target as PressHandler
                if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN calls onPress. Returning false lets the view's own handling
                    // see the event.
                    pressHandler.onPress()
                }
                return false
            }
            2 -> {
                val seslEyeDropperActivity = target as SeslEyeDropperActivity
                val eyeDropperCallback = SeslEyeDropperActivity.T
                var x = event.x.toInt()
                var y = event.y.toInt()
                if (!seslEyeDropperActivity.N.isEmpty) {
                    val rectF = seslEyeDropperActivity.N
                    // When N is non-empty, the point is clamped inside it, using its right and
                    // bottom edges minus one pixel. For example, x = 500 with N.right = 400
                    // becomes 399.
                    x = max(rectF.left, min(event.x, rectF.right - 1.0f)).toInt()
                    y = max(rectF.top, min(event.y, rectF.bottom - 1.0f)).toInt()
                }
                // A pixel is sampled only within L's width and strictly between half of P's height
                // from L's top and bottom edges. Outside that band the touch is consumed with no
                // other effect.
                if (x >= 0 && x < seslEyeDropperActivity.L.width && y > seslEyeDropperActivity.P.height / 2.0f && y < seslEyeDropperActivity.L.height - (seslEyeDropperActivity.P.height / 2.0f)) {
                    seslEyeDropperActivity.Q = seslEyeDropperActivity.L.getPixel(x, y)
                    when (event.actionMasked) {
                        // Down and move (0 and 2) pass the point and the sampled colour to v.
                        0, 2 -> {
                            seslEyeDropperActivity.v(x, y, seslEyeDropperActivity.Q)
                            return true
                        }
                        // Up and cancel (1 and 3) deliver the last sampled colour.
                        // SharedState.current is cleared, the dialog is shown, and the selected
                        // and recent colours are set before the recent-colour layout is refreshed.
                        // The activity finishes even when no callback is registered.
                        1, 3 -> {
                            val resultCallback = SeslEyeDropperActivity.T
                            if (resultCallback != null) {
                                val pixel = seslEyeDropperActivity.Q
                                val dialog = resultCallback.target as ColorPickerDialog
                                SharedState.current = null
                                dialog.show()
                                dialog.selectedColor = pixel
                                val colorPicker: SeslColorPicker = dialog.colorPicker
                                colorPicker.recentColorInfo.c = pixel
                                colorPicker.updateRecentColorLayout()
                            }
                            seslEyeDropperActivity.finishAfterTransition()
                            return true
                        }
                        else -> return true
                    }
                }
                return true
            }
            3 -> {
                val pelveRoView = target as FloatingPaneView
                val companion3 = FloatingPaneView.m0
                val paneMode = pelveRoView.E
                // The animator starts only when E is a FloatingPaneMode that is not already
                // animating. The touch is consumed either way.
                if (paneMode is FloatingPaneMode && !paneMode.animating) {
                    pelveRoView.g0.start()
                }
                return true
            }
            else -> {
                val searchView = target as SearchView
                val companion4 = SearchView.O
                // The focus is cleared and the keyboard hidden only when b() returns true. The
                // touch is not consumed.
                if (searchView.b()) {
                    searchView.clearFocusAndHideKeyboard()
                }
                return false
            }
        }
    }
}
