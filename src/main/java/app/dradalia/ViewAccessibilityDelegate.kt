/*
 * Supplies accessibility behaviour for several widgets from one delegate class, choosing per call
 * by `kind` and casting `target` to that kind's widget type. Kind 0 is a `SnackbarWrapper`, 1 a
 * `ViewPager`, 2 a `ViewPagerAppBarView`, 3 a `BottomSheetDragHandleView`, 4 a
 * `MaterialButtonToggleGroup`, 5 a `DrawerLayout`, 6 a `CheckableImageButton`, 7 a
 * `NavigationMenuItemView` and 8 an `ItemHolder`. A kind without a branch in a given override
 * falls back to the superclass. Actions added to the node info in `d` are the ones `g` acts on, so
 * the two must change together. A `target` of the wrong type throws `ClassCastException` when it
 * is cast.
 */
package app.dradalia

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager
import com.google.android.material.appbar.model.view.ViewPagerAppBarView
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.internal.CheckableImageButton
import com.google.android.material.internal.NavigationMenuItemView
import app.device.DeviceUtils
import app.ui.ItemHolder

class ViewAccessibilityDelegate(val kind: Int, val target: Any?) : M1.b_2() {

    /**
     * The drawer constructor always sets kind 5.
     */
    constructor(layout: DrawerLayout) : this(5, layout) {
        Rect()
    }

    override fun a(view: View, event: AccessibilityEvent): Boolean {
        return when (kind) {
            5 -> {
                val drawer = target as DrawerLayout
                // For event type 32 the title of the drawer returned by `drawer.d()`, if any, is
                // added to the event text, and `true` is returned without calling
                // `dispatchPopulateAccessibilityEvent`. All other types are dispatched through the
                // base delegate.
                if (event.eventType == 32) {
                    val text = event.text
                    val openDrawer = drawer.d()
                    if (openDrawer != null) {
                        val drawerTitle = drawer.getDrawerTitle(drawer.e(openDrawer))
                        if (drawerTitle != null) {
                            text.add(drawerTitle)
                        }
                    }
                    true
                } else {
                    a.dispatchPopulateAccessibilityEvent(view, event)
                }
            }
            else -> super.a(view, event)
        }
    }

    override fun c(view: View, event: AccessibilityEvent) {
        when (kind) {
            1 -> {
                super.c(view, event)
                // Each branch here calls super first, then overrides fields. A fixed class-name
                // string lets accessibility services see a plain `ViewPager` or `DrawerLayout`
                // even for subclasses.
                event.setClassName("androidx.viewpager.widget.ViewPager")
                val pager = target as ViewPager
                val adapter = pager.adapter
                // The event is marked scrollable only when there is more than one page: an adapter
                // with 1 page, or no adapter, gives false.
                event.setScrollable(adapter != null && adapter.count > 1)
                // For scrolled events both the from and to index are the current page, and the
                // item count is the adapter's count.
                if (event.eventType == AccessibilityEvent.TYPE_VIEW_SCROLLED && adapter != null) {
                    event.setItemCount(adapter.count)
                    event.setFromIndex(pager.currentItem)
                    event.setToIndex(pager.currentItem)
                }
            }
            5 -> {
                super.c(view, event)
                event.setClassName("androidx.drawerlayout.widget.DrawerLayout")
            }
            6 -> {
                super.c(view, event)
                event.setChecked((target as CheckableImageButton).isChecked)
            }
            else -> super.c(view, event)
        }
    }

    override fun d(view: View, info: N1.f_2) {
        // Each branch starts with the base delegate's `onInitializeAccessibilityNodeInfo`, then
        // adjusts the node.
        val baseDelegate = a
        when (kind) {
            0 -> {
                val nodeInfo = info.a
                baseDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo)
                // This adds action 1048576, which `g` handles for kind 0 by dismissing the
                // wrapper.
                info.a(1048576)
                nodeInfo.isDismissable = true
            }
            1 -> {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info.a)
                info.l("androidx.viewpager.widget.ViewPager")
                info.q(false)
                val pager = target as ViewPager
                // Action 4096 is added only when the pager can scroll in the positive direction
                // and 8192 only in the negative direction. On the first of three pages only 4096
                // is offered, and `g` handles both.
                if (pager.canScrollHorizontally(1)) {
                    info.a(4096)
                }
                if (pager.canScrollHorizontally(-1)) {
                    info.a(8192)
                }
            }
            2 -> {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info.a)
                val appBarView = target as ViewPagerAppBarView
                val viewpager = appBarView.viewpager
                if (viewpager != null) {
                    val adapter = viewpager.adapter
                    // Only a pager with exactly one item that is showing item 0 gets the empty
                    // string; any other count, position or missing pager keeps the base result.
                    if (adapter != null && adapter.itemCount == 1) {
                        val currentPager = appBarView.viewpager
                        if (currentPager != null && currentPager.currentItem == 0) {
                            info.l("")
                        }
                    }
                }
            }
            4 -> {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info.a)
                val toggleGroup = target as MaterialButtonToggleGroup
                MaterialButtonToggleGroup.v
                // position among the visible buttons, -1 if not found
                var btnIndex = -1
                if (view is MaterialButton) {
                    var count = 0
                    var idx = 0
                    // The index counts the `MaterialButton` children before `view` for which
                    // `toggleGroup.c` is true; `view` itself is never counted. For children
                    // [button with c true, TextView, button with c false, view] the index is 1. If
                    // `view` is not a child it stays -1.
                    while (idx < toggleGroup.childCount) {
                        if (toggleGroup.getChildAt(idx) === view) {
                            btnIndex = count
                            break
                        }
                        if (toggleGroup.getChildAt(idx) is MaterialButton && toggleGroup.c(idx)) {
                            count++
                        }
                        idx++
                    }
                }
                info.o(N1.e_2.b(0, 1, btnIndex, 1, false, (view as MaterialButton).isChecked))
            }
            5 -> {
                DrawerLayout.U
                val nodeInfo = info.a
                baseDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo)
                info.l("androidx.drawerlayout.widget.DrawerLayout")
                nodeInfo.isFocusable = false
                nodeInfo.isFocused = false
                nodeInfo.removeAction(N1.d_2.e.a as AccessibilityNodeInfo.AccessibilityAction)
                nodeInfo.removeAction(N1.d_2.f.a as AccessibilityNodeInfo.AccessibilityAction)
            }
            6 -> {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info.a)
                val imageButton = target as CheckableImageButton
                // Checkable and checked flags are copied from the button each time the node is
                // built.
                info.j(imageButton.isCheckable)
                info.k(imageButton.isChecked)
            }
            7 -> {
                baseDelegate.onInitializeAccessibilityNodeInfo(view, info.a)
                info.j((target as NavigationMenuItemView).I)
            }
            8 -> {
                val nodeInfo = info.a
                baseDelegate.onInitializeAccessibilityNodeInfo(view, nodeInfo)
                val context = (target as ItemHolder).context as Context
                // The value passed is the negation of `DeviceUtils.isRestricted` for the holder's
                // context; long-click is always set for kind 8.
                info.m(!DeviceUtils.isRestricted(context))
                nodeInfo.isLongClickable = true
            }
            else -> super.d(view, info)
        }
    }

    override fun e(view: View, event: AccessibilityEvent) {
        when (kind) {
            3 -> {
                super.e(view, event)
                // After the superclass call, only events of type 1 trigger `handleView.a()`.
                if (event.eventType == 1) {
                    val handleView = target as BottomSheetDragHandleView
                    BottomSheetDragHandleView.y
                    handleView.a()
                }
            }
            else -> super.e(view, event)
        }
    }

    override fun f(group: ViewGroup, child: View, event: AccessibilityEvent): Boolean {
        return when (kind) {
            5 -> {
                DrawerLayout.U
                // Kind 5 skips super and returns the base delegate's answer directly.
                a.onRequestSendAccessibilityEvent(group, child, event)
            }
            else -> super.f(group, child, event)
        }
    }

    override fun g(view: View, action: Int, arguments: Bundle?): Boolean {
        return when (kind) {
            0 -> {
                // Only action 1048576 is handled here, with 3 passed to `dispatchDismiss`; all
                // other actions go to super.
                if (action == 1048576) {
                    (target as SnackbarWrapper).dispatchDismiss(3)
                    true
                } else {
                    super.g(view, action, arguments)
                }
            }
            1 -> {
                val pager = target as ViewPager
                // Super gets first chance. The pager scrolls itself only when super returns false,
                // moving one page per action and returning false when it cannot move that way.
                if (super.g(view, action, arguments)) {
                    true
                } else if (action == 4096) {
                    if (pager.canScrollHorizontally(1)) {
                        pager.setCurrentItem(pager.currentItem + 1)
                        true
                    } else {
                        false
                    }
                } else if (action == 8192 && pager.canScrollHorizontally(-1)) {
                    pager.setCurrentItem(pager.currentItem - 1)
                    true
                } else {
                    false
                }
            }
            else -> super.g(view, action, arguments)
        }
    }
}
