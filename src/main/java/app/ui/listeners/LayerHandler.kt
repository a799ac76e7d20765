/*
 * Routes each message to the target picked by the constructor's kind, and the meaning of what,
 * obj, arg1 and arg2 differs per kind. The kind is fixed, so one handler serves one target type; a
 * target of another type fails with ClassCastException on the first message. Kind 4 keeps sending
 * itself delayed messages, so one message starts a repeating loop, while the default kind does no
 * work here and hands the message's numbers to the GL thread.
 */
package app.ui.listeners

import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import app.events.QueuedEventTask
import app.layer2.BackgroundPanel
import app.model.BaseLayer
import app.model.LayerContainer
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.ActionData
import app.settings.panel.LayerManager
import app.surface.MainContainer
import com.samsung.android.wonderland.wallpaper.settings.view.CaptureImageView

/**
 * The app's branches of MultiHandler (which stays out of the build: its other kinds are merged
 * library code), with the same kind numbers: 1 LayerManager, 2 BackgroundPanel, 4
 * CaptureImageView, 7 MainContainer touch dispatch; any other kind forwards LayerContainer events
 * to the GL thread.
 */
class LayerHandler(target: Any?, looper: Looper, @JvmField val kind: Int) : Handler(looper) {
    @JvmField
    var target: Any? = target

    override fun handleMessage(msg: Message) {
        when(kind){
            1 -> {
                target = target as LayerManager
                when(msg.what){
                    // obj must be the LayerState to insert; the false flag is passed through
                    // unchanged.
                    1 -> {
                        (target as LayerManager).insertLayer(msg.obj as LayerState, false)
                    }
                    // Listeners are notified only when obj is an ActionData; any other obj, null
                    // included, is ignored.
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
                        (target as BackgroundPanel).layerManager.notifyLayerChanged(ActionType.REQUEST_UPDATE_BLUR_IMAGE)
                    }
                }
            }
            4 -> {
                target = target as CaptureImageView
                (target as CaptureImageView).change()
                // Every message, whatever its what, calls change and then posts message 0 after
                // the view's duration, so the loop continues until messages are removed from this
                // handler.
                sendEmptyMessageDelayed(0, (target as CaptureImageView).duration)
            }
            7 -> {
                if(msg.what == 0){
                    target = target as MainContainer
                    val event = msg.obj as MotionEvent
                    // The surface offset is refreshed before the event reaches any layer whenever
                    // the container flags it.
                    if((target as MainContainer).needsRefresh) (target as MainContainer).updateSurfaceOffset()
                    val container = (target as MainContainer).presenter
                    if (container != null) {
                        // Holding the layers list's lock stops it from changing while each layer
                        // gets the event; null entries are skipped.
                        synchronized(container.layers) {
                            for (layer in container.layers as ArrayList<BaseLayer?>) {
                                layer?.onTouchEvent(event)
                            }
                        }
                    }
                }
            }
            else -> {
                // msg.what becomes the event number, and a null surface view drops it without
                // notice.
                target = target as LayerContainer
                val event = msg.what
                val arg1 = msg.arg1
                val arg2 = msg.arg2
                (target as LayerContainer).commonData.surfaceView?.queueEvent(QueuedEventTask(event, (target as LayerContainer), arg1, arg2))
            }
        }
    }
}
