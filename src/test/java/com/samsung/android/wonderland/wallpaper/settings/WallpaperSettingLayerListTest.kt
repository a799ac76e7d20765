/*
 * Tests the editor's layer list. A copy of the background gives two rows; one test deletes the
 * copy through its row icon and the confirmation prompt, and the other taps rows and checks the
 * crop panel's selected index. Both tests wait for the layer count and idle so the rows are laid
 * out before they touch them.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.content.DialogInterface
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.model.action.ActionType
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingLayerListTest {
    private val t = WallpaperSettingActivityTest()

    @Test
    fun layerRowsIconDeletesTheLayerAfterThePrompt() {
        val editor = t.newProjectWithBackground()
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        // The extra idle lets the RecyclerView bind and lay out both rows before getChildAt is
        // used.
        t.idle()
        val list = editor.findViewById<RecyclerView>(R.id.layer_view)
        val adapter = list.adapter as app.layers.LayerListAdapter
        assertEquals(2, adapter.items.size)
        // Child 1 is the copied layer's row.
        list.getChildAt(1).findViewById<View>(R.id.iconImageView).performClick()
        t.idle()
        // The deletion happens only after the prompt's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The test waits on the adapter, since its items shrink only after the delete has gone
        // through.
        t.waitFor { adapter.items.size == 1 }
        assertEquals(1, editor.layerManager.layers.size)
        assertEquals(1, adapter.items.size)
    }

    @Test
    fun tappingALayerRowFocusesItsCropView() {
        val editor = t.newProjectWithBackground()
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        t.idle()
        val crop = editor.layerManager.stateMap[app.layer2.ParallaxState.CROP_IMAGE] as app.layer2.CropPanel
        val list = editor.findViewById<RecyclerView>(R.id.layer_view)
        // Each row tapped selects the crop view at the same index: row 0 gives 0 and row 1 gives
        // 1.
        list.getChildAt(0).performClick()
        t.idle()
        assertEquals(0, crop.selectedIndex)
        list.getChildAt(1).performClick()
        t.idle()
        assertEquals(1, crop.selectedIndex)
    }
}
