/*
 * Tests the setup wizard's texture page. Picking the first sticker sample must return RESULT_OK
 * with the sample's asset path, and after handBack the editor must hold a new image layer drawn
 * from it. Opening the particle entry instead must show three tabs and the particle title.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingSampleTest {
    private val t = WallpaperSettingActivityTest()

    /** An image layer through the wizard's texture page: its first sticker sample, after the Gallery entry. */
    @Test
    fun stickerSampleFromTheTexturePageBecomesTheImageLayersBitmap() {
        val editor = t.newProjectWithBackground()
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = t.Wizard(editor)
        val wizard = setup.activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_image).performClick()
        t.idle()
        // The image entry shows two tabs and the texture title.
        assertEquals(2, wizard.findViewById<TabLayout>(R.id.tabs).tabCount)
        assertEquals(wizard.getString(R.string.enesetup_texture_title), wizard.findViewById<TextView>(R.id.setup_title).text.toString())
        val grid = wizard.findViewById<ViewGroup>(R.id.tab_content_container).getChildAt(0) as RecyclerView
        // Child 0 is the gallery entry, so the wait lasts until at least one sample row, at index
        // 1, exists.
        t.waitFor { grid.childCount > 1 }
        grid.getChildAt(1).findViewById<View>(R.id.image_thumbnail).performClick()
        t.idle()
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        // The wizard returns the chosen sample as an asset path in the "sample" extra.
        assertEquals("stickers/circle.png", shadowOf(wizard).resultIntent.getStringExtra("sample"))
        // Hands the wizard's result back to the editor, which adds the layer.
        setup.handBack()
        t.waitFor { editor.layerManager.layers.size == 2 }
        val layer = editor.layerManager.layers[1]
        assertEquals(2, layer.mediaType)
        // The layer's bitmap is 64 pixels wide, and its centre pixel at (32, 32) must have exactly
        // the colour rgb(229, 57, 53).
        assertEquals(64, layer.bitmap!!.width)
        assertEquals(Color.rgb(229, 57, 53), layer.bitmap!!.getPixel(32, 32))
    }

    @Test
    fun particleEntryOpensTheTexturePageWithTheParticleTabsAndTitle() {
        val editor = t.newProjectWithBackground()
        editor.findViewById<View>(R.id.layer_add).performClick()
        val wizard = t.Wizard(editor).activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_particle).performClick()
        t.idle()
        // The particle entry shows three tabs, one more than the image entry.
        assertEquals(3, wizard.findViewById<TabLayout>(R.id.tabs).tabCount)
        assertEquals(wizard.getString(R.string.enesetup_texture_title_particles), wizard.findViewById<TextView>(R.id.setup_title).text.toString())
    }
}
