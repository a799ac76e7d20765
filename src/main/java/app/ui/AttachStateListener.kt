/*
 * Ties listener registration and teardown to a view's window attachment, with kind choosing the
 * target type. Kinds 0, 1 and any kind above 4 add accessibility listeners on attach and remove
 * them on detach. Kinds 2, 3 and 4 do nothing on attach. On detach, kind 2 disposes a Compose
 * view's composition unless an ancestor opts out, kind 3 cancels a task, and kind 4 removes a
 * global layout listener. Kinds 3 and 4 also unregister this listener from the view, so they act
 * only once.
 */
package app.ui

import a11y.AccessibilityBridge
import accessibility.TouchExplorationRelay
import androidx.compose.ui.platform.AbstractComposeView
import jobs.CancellableTask
import menu.PopupAnchor
import seq.SequenceFactory
import viewcompat.ParentLinks
import viewcompat.ViewHelpers

class AttachStateListener(val kind: Int, val target: Any) : android.view.View.OnAttachStateChangeListener {
    override fun onViewAttachedToWindow(v: android.view.View) {
        when (kind) {
            0 -> {
                val endLayout = target as EndIconLayout
                val accessibilityManager = endLayout.accessibilityManager
                // Registration needs both a touch-exploration listener and an accessibility
                // manager. isAttachedToWindow is then checked again before the relay is added.
                if (endLayout.touchExplorationListener != null && accessibilityManager != null) {
                    val weakHashMap = ViewHelpers.viewMap
                    if (endLayout.isAttachedToWindow) {
                        accessibilityManager.addTouchExplorationStateChangeListener(TouchExplorationRelay(endLayout.touchExplorationListener))
                    }
                }
            }
            1 -> {
                val bridge = target as AccessibilityBridge
                val accessibilityManager = bridge.accessibilityManager
                accessibilityManager.addAccessibilityStateChangeListener(bridge.accessibilityStateListener)
                accessibilityManager.addTouchExplorationStateChangeListener(bridge.touchExplorationListener)
            }
            2, 3, 4 -> return
            else -> {
                val searchBar = target as com.google.android.material.search.SearchBar
                searchBar.C0.addTouchExplorationStateChangeListener(TouchExplorationRelay(searchBar.D0))
            }
        }
    }

    override fun onViewDetachedFromWindow(v: android.view.View) {
        when (kind) {
            0 -> {
                val endLayout = target as EndIconLayout
                val touchHelper = endLayout.touchExplorationListener
                if (touchHelper != null) {
                    // Removal wraps the same listener in a new TouchExplorationRelay rather than
                    // reusing the instance added on attach.
                    endLayout.accessibilityManager?.removeTouchExplorationStateChangeListener(TouchExplorationRelay(touchHelper))
                }
            }
            1 -> {
                val bridge = target as AccessibilityBridge
                // Pending update callbacks are removed from the host view before the listeners are
                // unregistered, so a queued update does not run after detach.
                bridge.hostView.removeCallbacks(bridge.pendingUpdate)
                val accessibilityManager = bridge.accessibilityManager
                accessibilityManager.removeAccessibilityStateChangeListener(bridge.accessibilityStateListener)
                accessibilityManager.removeTouchExplorationStateChangeListener(bridge.touchExplorationListener)
            }
            2 -> {
                val composeView = target as AbstractComposeView
                // Walks the ancestor chain starting at the direct parent and skips parents that
                // are not Views. A tag that is missing or not a Boolean counts as false. The first
                // ancestor tagged true ends the walk and keeps the composition. For example, an
                // untagged parent under a grandparent tagged true means disposeComposition is not
                // called.
                val parents = SequenceFactory.generate(ParentLinks.parentStep, composeView.parent)
                val next = parents.iterator()
                var hasLocallyDisabledWindow = false
                while (true) {
                    if (!next.hasNext()) break
                    val parent = next.next()
                    if (parent !is android.view.View) continue
                    val tag = parent.getTag(R.id.compose_view_saveable_id_tag)
                    hasLocallyDisabledWindow = (if (tag is Boolean) tag else null) ?: false
                    if (hasLocallyDisabledWindow) {
                        hasLocallyDisabledWindow = true
                        break
                    }
                }
                if (!hasLocallyDisabledWindow) {
                    composeView.disposeComposition()
                }
            }
            3 -> {
                // Removes this listener first so it fires only once, then cancels the task with a
                // null argument.
                v.removeOnAttachStateChangeListener(this)
                (target as CancellableTask).cancel(null)
            }
            4 -> {
                val anchor = target as PopupAnchor
                if (anchor.treeObserver != null) {
                    val alive = anchor.treeObserver?.isAlive
                    // A missing or dead observer is replaced by the view's current
                    // ViewTreeObserver, because calling methods on a dead observer throws
                    // IllegalStateException.
                    if (alive == null || !alive) {
                        anchor.treeObserver = v.viewTreeObserver
                    }
                    val viewTreeObserver = anchor.treeObserver
                    if (viewTreeObserver != null) {
                        viewTreeObserver.removeGlobalOnLayoutListener(anchor.layoutListener)
                    }
                }
                v.removeOnAttachStateChangeListener(this)
            }
            else -> {
                val searchBar = target as com.google.android.material.search.SearchBar
                searchBar.C0.removeTouchExplorationStateChangeListener(TouchExplorationRelay(searchBar.D0))
            }
        }
    }
}
