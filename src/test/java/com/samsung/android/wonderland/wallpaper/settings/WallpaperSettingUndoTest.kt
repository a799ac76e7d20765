/*
 * Checks that undoing a text layer's alpha change restores the earlier value both in the layer's
 * globalAlpha and in its crop view's alpha, and that redo puts the change back in both places. A
 * seek bar progress of 40 shows up as an alpha of 0.4, and the layer starts at an alpha of 1.
 */
package com.samsung.android.wonderland.wallpaper.settings

import androidx.recyclerview.widget.RecyclerView
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperSettingUndoTest {
    private val t = WallpaperSettingActivityTest()

    /** Undo puts back the text layer's alpha from before the change, in the layer and its preview; Redo the change. */
    @Test
    fun undoPutsBackTheAlphaBeforeTheChangeAndRedoTheChange() {
        val editor = t.newProjectWithBackground()
        t.addTextLayer(editor)
        editor.findViewById<GlowRangeSeekBar>(R.id.crop_image_alpha_seek_bar).setProgress(40f, false)
        val layers = editor.layerManager.layers
        assertEquals(0.4f, layers[1].globalAlpha, 0f)
        t.tap(editor, R.id.btn_action_undo)
        assertEquals(1f, layers[1].globalAlpha, 0f)
        assertEquals(1f, layers[1].cropView!!.alpha, 0f)
        // Undoing the alpha change must not remove the layer itself, so the layer list still shows
        // two rows.
        assertEquals(2, editor.findViewById<RecyclerView>(R.id.layer_view).childCount)
        t.tap(editor, R.id.btn_action_redo)
        assertEquals(0.4f, layers[1].globalAlpha, 0f)
        assertEquals(0.4f, layers[1].cropView!!.alpha, 0f)
    }
}
