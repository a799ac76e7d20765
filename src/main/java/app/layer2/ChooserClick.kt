/*
 * Click callback for ActionButtonsPanel. Mode 0 asks to show the wallpaper chooser; every other
 * mode requests the change-to-edit-mode action.
 */
package app.layer2

import android.view.View
import app.model.action.ActionType

internal class ChooserClick(private val panel: ActionButtonsPanel, private val mode: Int) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (mode) {
            0 -> panel.layerManager.requestAction(ActionType.REQUEST_SHOW_WALLPAPER_CHOOSER)
            else -> panel.layerManager.requestAction(ActionType.REQUEST_SHOW_CHANGE_TO_EDIT_MODE)
        }
    }
}
