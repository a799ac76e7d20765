/*
 * Groups several callback interfaces in one object, with kind selecting the target and the branch
 * each call takes. Window-insets changes update a panel's navigation-bar top, refresh an insets
 * tracker, or pad an eye-dropper screen. Selection callbacks push a chosen value into a layer
 * editor or a relay, view commands close an open drawer, and activity results are logged. Each
 * interface method casts target to the type its branch expects, so a mismatched kind fails at call
 * time. onResult and unregister ignore kind and cast target directly.
 */
package app.ui

import accessibility.ViewCommand
import android.graphics.Insets
import android.view.View
import android.view.WindowInsets
import androidx.core.widget.NestedScrollView
import androidx.drawerlayout.widget.DrawerLayout
import androidx.picker.eyeDropper.SeslEyeDropperActivity
import androidx.recyclerview.widget.RecyclerView
import app.model.LayerContainer
import colorpicker.ColorSelectionListener
import com.google.android.material.bottomsheet.BottomSheetDragHandleView
import editor.LayerEditor
import graphics.UnsignedLongReaderRunnable
import insetwatch.InsetsGroup
import insetwatch.InsetsTracker
import layers.SelectionListener
import observers.ApplyObserver
import panel.DockedPanel
import panel.FloatingPanel
import app.model.thumbnail.BasePickerActivity
import registry.ObserverRegistry
import result.ActivityOutcome
import result.OutcomeCallback
import support.DebugLog
import support.SelectionRelay
import app.ui.dialog.ViewTask
import util.ListOps
import viewcompat.InsetsListener
import viewcompat.InsetsSnapshot

class CallbackDispatcher(val kind: Int, val target: Any) : InsetsListener, ViewCommand, SelectionListener, ColorSelectionListener, OutcomeCallback, androidx.core.widget.w_2 {

    /**
     * Clears waitingForResult and logs the result code and data. The outcome is not otherwise
     * acted on.
     */
    override fun onResult(result: Any?) {
        val pickerActivity = target as BasePickerActivity
        val activityResult = result as ActivityOutcome
        pickerActivity.waitingForResult = false
        val str = "BasePickerActivity"
        DebugLog.write(str, "onActivityResultCompat resultCode: " + activityResult.resultCode + ", data: " + activityResult.data)
        pickerActivity.waitingForResult = false
    }

    override fun onSelected(value: Int) {
        when (kind) {
            // Only a layer that layerManager can find is updated. Its state and status move to 3,
            // the value is stored, the listener is notified and the selection is committed. Then
            // message 4 is posted to the owning container's handler after 10 ms.
            8 -> {
                val editor = target as LayerEditor
                val layerManager = editor.layerManager
                val selection = layerManager.find(editor.layerId)
                if (selection != null) {
                    editor.updateState(3)
                    selection.status = 3
                    selection.value = value
                    editor.listener.onSelected(value)
                    editor.commit(selection)
                    val id = editor.layerId
                    val handlerRef = layerManager.handlerRef
                    if (handlerRef != null) {
                        val handler = (handlerRef.owner as LayerContainer).handler
                        // arg1 carries the layer id and arg2 is 0. No message is sent when
                        // handlerRef is null.
                        handler.sendMessageDelayed(handler.obtainMessage(4, id, 0), 10L)
                    }
                }
            }
            else -> {
                val relay = target as SelectionRelay
                // The value is stored before anyone is notified. The listener receives
                // relay.value, which equals value unless consumer.accept changes it.
                relay.value = value
                relay.consumer.accept(value)
                relay.listener.onSelected(relay.value)
            }
        }
    }

    override fun d(): Boolean {
        when (kind) {
            10 -> {
                val scrollView = target as NestedScrollView
                return NestedScrollView.d(scrollView)
            }
            else -> {
                val recyclerView = target as RecyclerView
                val arrayList = recyclerView.W1
                if (arrayList != null) {
                    val i = arrayList.size - 1
                    if (i >= 0) {
                        throw androidx.fragment.app.y.h(i, recyclerView.W1)
                    }
                }
                return false
            }
        }
    }

    fun unregister() {
        val observer = target as ApplyObserver
        // The read and the reassignment of observers both happen inside the lock, so two
        // unregister calls cannot overwrite each other's result.
        synchronized(ObserverRegistry.lock) {
            ObserverRegistry.observers = ListOps.without(ObserverRegistry.observers, observer)
        }
    }

    override fun perform(view: android.view.View): Boolean {
        when (kind) {
            5 -> {
                val dragHandle = target as BottomSheetDragHandleView
                val companion = BottomSheetDragHandleView.y
                return dragHandle.a()
            }
            else -> {
                var flag = false
                val drawerLayout = target as DrawerLayout
                val drawerState = DrawerLayout.U
                // Closes the drawer only when it is open and not in lock mode 2
                // (LOCK_MODE_LOCKED_OPEN). Returning true reports that the command was handled.
                if (drawerLayout.isDrawerOpen(view) && drawerLayout.getDrawerLockMode(view) != 2) {
                    drawerLayout.closeDrawer(view)
                    flag = true
                }
                return flag
            }
        }
    }

    override fun onApplyWindowInsets(v: android.view.View, insets: InsetsSnapshot): InsetsSnapshot {
        when (kind) {
            1 -> {
                val widthHeight = target as FloatingPanel
                val systemInsets = insets.impl.typeInsets(2)
                val i = systemInsets.bottom
                // A positive bottom inset sets navigationBarTop to the screen height minus that
                // inset, so 2400 - 126 = 2274. If navigation_mode is 2, the old value is kept
                // instead. A zero bottom inset sets it to -1.
                if (i > 0) {
                    if (android.provider.Settings.Secure.getInt(v.context.contentResolver, "navigation_mode", 0) != 2) {
                        widthHeight.navigationBarTop = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels - i
                    }
                } else {
                    widthHeight.navigationBarTop = -1
                }
                return insets
            }
            2 -> {
                val widthHeight = target as DockedPanel
                val systemInsets = insets.impl.typeInsets(2)
                val i = systemInsets.bottom
                // Unlike kind 1, navigation_mode 2 sets navigationBarTop to -1 here rather than
                // leaving it unchanged.
                if (i > 0 && android.provider.Settings.Secure.getInt(v.context.contentResolver, "navigation_mode", 0) != 2) {
                    widthHeight.navigationBarTop = android.content.res.Resources.getSystem().getDisplayMetrics().heightPixels - i
                } else {
                    widthHeight.navigationBarTop = -1
                }
                return insets
            }
            4 -> {
                val tracker = target as InsetsTracker
                val insetsRes = insets.impl
                // Each stored value combines the insets of two type masks, one visibility-aware
                // and one ignoring visibility. The groups are visited only when either combined
                // value differs from the stored pair, walking from the last group to the first.
                val combined = UnsignedLongReaderRunnable.combine(insetsRes.typeInsets(519), insetsRes.typeInsets(64))
                val stableCombined = UnsignedLongReaderRunnable.combine(insetsRes.ignoringVisibilityInsets(519), insetsRes.ignoringVisibilityInsets(64))
                if (combined != tracker.insets || stableCombined != tracker.stableInsets) {
                    tracker.insets = combined
                    tracker.stableInsets = stableCombined
                    val arrayList = tracker.groups
                    for (i2 in arrayList.size - 1 downTo 0) {
                        val group = arrayList[i2] as InsetsGroup
                        val i3 = group.callbacks.size - 1
                        if (i3 >= 0) {
                            throw androidx.fragment.app.y.h(i3, group.callbacks)
                        }
                    }
                }
                return insets
            }
            else -> {
                val seslEyeDropperActivity = target as SeslEyeDropperActivity
                val eyeDropperCallback = SeslEyeDropperActivity.T
                // The !! throws if the conversion returns null. The bar insets are stored and
                // applied as padding on all four sides. ViewTask(2) is then posted, so it runs
                // after this insets pass.
                val windowInsets: WindowInsets = insets.toWindowInsets()!!
                val barInsets: Insets = windowInsets.getInsets(4)
                seslEyeDropperActivity.S = barInsets
                seslEyeDropperActivity.R.setPadding(barInsets.left, barInsets.top, barInsets.right, barInsets.bottom)
                seslEyeDropperActivity.M.post(ViewTask(2, seslEyeDropperActivity))
                return insets
            }
        }
    }

}
