/*
 * Runs one of five deferred actions, chosen by kind when run() executes. Each instance carries an
 * int index and two untyped references, target and payload, whose expected types depend on kind.
 * Kinds 0 and 1 scroll views, kinds 2 and 3 feed results into an ActivityResultRegistry, and any
 * other kind hands index and payload to a ResultDispatcher. If kind and the argument types don't
 * match, run() fails with a ClassCastException.
 */
package app.dialogs

import activity.result.ActivityResultRegistry
import android.content.Intent
import android.content.IntentSender
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.layer2.ParticlePanel
import app.model.ActionHolder
import app.result.ResultHolder
import app.ui.drawables.ResultDispatcher

class DeferredAction(
    val index: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Fills the same fields with the View first; index and kind move to the end of the argument
     * list.
     */
    constructor(target: View, payload: Any?, index: Int, kind: Int) : this(
        index, kind, target, payload
    )

    override fun run() {
        when (kind) {
            0x0 -> {
                val parent = target as HorizontalScrollView
                val container = payload as LinearLayout
                // index is one-based here: index 1 scrolls to the left edge of child 0.
                val child = container.getChildAt(index - 1)
                val scrollX = child.left
                parent.smoothScrollTo(scrollX, 0)
            }
            0x1 -> {
                // Scroll down when the bottom of the view lies below the given position
                val view = target as View
                val holder = payload as ParticlePanel
                val contentHeader = holder.rootLayout.findViewById<View>(R.id.contentHeader)
                // Example: view.y 100, height 50, header y 20 and scroll view y 30 give 200. An
                // index of 150 scrolls down by 50, while 200 or more does nothing.
                val threshold = view.y + view.height + contentHeader.y + holder.scrollView.y
                val top = index
                if (top < threshold) {
                    val delta = (threshold - top).toInt()
                    holder.scrollView.smoothScrollBy(0, delta)
                }
            }
            0x2 -> {
                // Deliver the result now, or keep it pending while no callback is registered
                val registry = target as ActivityResultRegistry
                val holder = payload as ResultHolder
                val result = holder.result
                val rcKey = index
                // index is the request code; a code with no registered key is ignored.
                val key = registry.rcToKey[rcKey]
                if (key == null) return

                val callbackWrapper = registry.keyToCallback[key]
                if (callbackWrapper == null || callbackWrapper.callback == null) {
                    registry.pendingCallbacks.remove(key)
                    registry.pendingResults[key] = result
                } else {
                    val callback = callbackWrapper.callback!!
                    // The result reaches the callback only if the key was still in launchedKeys.
                    // Removing the key means a repeated dispatch for the same key is dropped.
                    if (registry.launchedKeys.remove(key)) {
                        callback.onResult(result)
                    }
                }
            }
            0x3 -> {
                // Report the failed IntentSender launch as a canceled result
                val registry = target as ActivityResultRegistry
                val exception = payload as IntentSender.SendIntentException
                val intent =
                    Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST")
                        .putExtra(
                            "androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION",
                            exception
                        )
                registry.dispatchResult(index, 0, intent)
            }
            else -> {
                val holder = target as ActionHolder
                val action = holder.action
                val dispatcher = action as ResultDispatcher
                val value = payload
                dispatcher.dispatch(index, value)
            }
        }
    }
}
