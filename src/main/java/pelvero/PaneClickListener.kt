/*
 * Click handler for a FloatingPaneView. Kind 0 turns the clicked menu item's id into a pane layout
 * mode and dismisses pane.V; any other kind hands the click to FloatingPaneView.a.
 */
package pelvero

import android.view.View
import com.google.android.material.R
import com.google.android.material.oneui.floatingdock.FloatingPaneView

class PaneClickListener(
    val pane: FloatingPaneView,
    val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            ANIMATION_TYPE_PANE_LAYOUT -> {
                FloatingPaneView.`changePaneLayoutMode_WX4EXPg$default`(
                    pane,
                    when (view.id) {
                        R.id.sesl_menu_item_move_top_left -> 1
                        R.id.sesl_menu_item_move_bottom_left -> 2
                        else -> 4
                    },
                    false, false, false, true, 14, null
                )
                // Skipped when pane.V is null.
                pane.V?.dismiss()
            }
            else -> FloatingPaneView.a(pane)
        }
    }

    companion object {
        const val ANIMATION_TYPE_PANE_LAYOUT = 0
    }
}
