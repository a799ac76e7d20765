/*
 * On any message, detaches the thumbnail panel's draw listener from its root view, if present, and
 * reports the message handled.
 */
package app.layer2

import android.os.Handler
import android.os.Message

class DrawListenerRemover(private val panel: ThumbnailListPanel) : Handler.Callback {

    override fun handleMessage(msg: Message): Boolean {
        val view = panel.rootView
        if (view != null) {
            view.viewTreeObserver?.removeOnDrawListener(panel.drawListener)
        }
        return true
    }
}
