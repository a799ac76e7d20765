/*
 * Global layout listener that runs once after pane.l_2 is laid out. It logs that view's size and
 * edges, lets each behavior re-read and fit to it, then applies mode to the pane.
 */
package pelvero

import android.view.ViewTreeObserver
import com.google.android.material.oneui.floatingdock.FloatingPaneView
import app.log.DebugLog

class PaneGlobalLayoutListener(
    val pane: FloatingPaneView,
    val mode: Int,
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val pane = this.pane
        val layout = pane.l_2
        DebugLog.log(
            layout,
            "onConfigurationChanged parentView(${layout.width}, ${layout.height}) (" +
                "${layout.left}, ${layout.top}, ${layout.right}, ${layout.bottom}) "
        )
        for (behavior in FloatingPaneView.`access$getBehaviors$p`(pane).values) {
            // updateParent runs before adjustToParent for each behavior, so the adjustment uses
            // the refreshed parent.
            behavior.updateParent(pane.l_2)
            behavior.adjustToParent(pane.l_2)
        }
        FloatingPaneView.`changePaneLayoutMode_WX4EXPg$default`(pane, mode, true, false, true, false, 20, null)
        // Removing itself makes the work run once per registration; otherwise every later layout
        // pass would reapply the mode.
        pane.l_2.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
