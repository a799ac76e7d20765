package com.samsung.android.wonderland.wallpaper.settings

import android.graphics.Rect
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.recyclerview.widget.RecyclerView
import app.model.action.ActionType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingLayerMoveTest {
    private val t = WallpaperSettingActivityTest()

    /** The background and two copies of it, told apart by their alpha; the last copy added has the focus. */
    private fun editorWithThreeLayers(): WallpaperSettingActivity {
        val editor = t.newProjectWithBackground()
        for (n in 2..3) {
            editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
            t.waitFor { editor.layerManager.layers.size == n }
            editor.layerManager.layers[n - 1].globalAlpha = n / 10f
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertEquals(2, editor.layerManager.selectedLayerIndex)
        return editor
    }

    /** Long-presses the row at [from] and drags it over the row at [to], as a finger does. */
    private fun drag(list: RecyclerView, from: Int, to: Int) {
        val row = list.findViewHolderForAdapterPosition(from)!!.itemView
        val target = list.findViewHolderForAdapterPosition(to)!!.itemView
        val x = (row.left + row.right) / 2f
        val y0 = (row.top + row.bottom) / 2f
        val y1 = (target.top + target.bottom) / 2f
        val looper = shadowOf(Looper.getMainLooper())
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0))
            looper.idleFor(Duration.ofMillis(20))
        }
        send(MotionEvent.ACTION_DOWN, y0)
        looper.idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout().toLong()))
        for (i in 1..4) send(MotionEvent.ACTION_MOVE, y0 + (y1 - y0) * i / 4)
        send(MotionEvent.ACTION_UP, y1)
        // The release animation ends in clearView, which moves the focus.
        looper.idleFor(Duration.ofSeconds(1))
    }

    @Test
    fun draggingALayerRowReordersTheLayersAndTheFocusFollowsItsLayer() {
        val editor = editorWithThreeLayers()
        val manager = editor.layerManager
        manager.notifyLayerAt(ActionType.LAYER_FOCUSED, 1, false)
        val (background, lower, upper) = manager.layers.toList()
        val list = editor.findViewById<RecyclerView>(R.id.layer_view)
        drag(list, 2, 1)
        assertEquals(listOf(background, upper, lower), manager.layers.toList())
        assertEquals(listOf(0, 1, 2), manager.layers.map { it.id })
        assertEquals(listOf(1f, 0.3f, 0.2f), manager.layers.map { it.globalAlpha })
        // The row crossed the focused layer, which moved up one place and kept the focus.
        assertEquals(2, manager.selectedLayerIndex)
    }

    /** Dragging the focused row itself: the focus goes to the row's new place. */
    @Test
    fun draggedFocusedRowKeepsTheFocusAtItsNewPlace() {
        val editor = editorWithThreeLayers()
        val manager = editor.layerManager
        val upper = manager.layers[2]
        drag(editor.findViewById(R.id.layer_view), 2, 1)
        assertEquals(upper, manager.layers[1])
        assertEquals(1, manager.selectedLayerIndex)
    }

    /**
     * The list is a column at the end side: with three layers (two of them duplicates) every row
     * shows whole, and once a frame is drawn the preview, moved clear of the list, is still whole
     * inside the window.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun layerListStandsBesideThePreviewWithEveryRowShown() {
        val editor = editorWithThreeLayers()
        val column = editor.findViewById<View>(R.id.layer_root)
        column.viewTreeObserver.dispatchOnDraw()
        t.idle()
        t.assertInWindow(editor, R.id.preview_root, R.id.layer_add)
        val list = editor.findViewById<RecyclerView>(R.id.layer_view)
        for (i in 0..2) {
            val row = list.findViewHolderForAdapterPosition(i)!!.itemView
            val shown = Rect()
            assertTrue("row $i", row.getGlobalVisibleRect(shown) && shown.width() == row.width && shown.height() == row.height)
        }
        val preview = Rect().also { editor.findViewById<View>(R.id.preview_root).getGlobalVisibleRect(it) }
        val listArea = Rect().also { column.getGlobalVisibleRect(it) }
        assertFalse(Rect.intersects(preview, listArea))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun layerListBesideThePreviewAtPhoneSize() = layerListStandsBesideThePreviewWithEveryRowShown()
}
