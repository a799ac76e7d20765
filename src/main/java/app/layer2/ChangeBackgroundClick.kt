/*
 * Click callback for the background type panel. Mode 0 requests a background image change, mode 1
 * a color change, and any other mode a sticker change.
 */
package app.layer2

import android.view.View
import app.model.action.ActionType

internal class ChangeBackgroundClick(private val panel: BackgroundPanel, private val mode: Int) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (mode) {
            0 -> panel.layerManager.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_IMAGE)
            1 -> panel.layerManager.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_COLOR)
            else -> panel.layerManager.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_STICKER)
        }
    }
}
