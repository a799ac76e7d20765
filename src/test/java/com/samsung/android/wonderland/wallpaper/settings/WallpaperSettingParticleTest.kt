/*
 * Tests a particle layer added through the setup wizard and the particle panel that then opens.
 * addSnowPreset clicks the add button, opens the wizard's particle entry and picks its first
 * preset. It then hands the wizard's result back to the editor and returns the new layer at index
 * 1. The tests check the values that preset buttons write with getValue(row, column), the lock and
 * hide flags, that the switches have a width, and that every control has a shown label. One test
 * also looks at the wizard's texture grid.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.layer2.ParallaxState
import app.layer2.ParticlePanel
import app.model.LayerState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingParticleTest {
    private val t = WallpaperSettingActivityTest()

    /** Adds the first particle preset (snow, low) through the wizard's type and particle preset pages. */
    private fun addSnowPreset(editor: WallpaperSettingActivity): LayerState {
        // The add button starts the wizard; t.Wizard wraps the started activity so its result can
        // be handed back later.
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = t.Wizard(editor)
        val wizard = setup.activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_particle_tutorial).performClick()
        // The elvis applies before the comparison, so a missing list counts as zero children and
        // the wait goes on.
        t.waitFor { wizard.findViewById<ListView>(R.id.preset_group)?.childCount ?: 0 > 0 }
        wizard.findViewById<ListView>(R.id.preset_group).getChildAt(0).performClick()
        t.idle()
        // The wizard must have finished with RESULT_OK before its result is passed to the editor.
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        setup.handBack()
        t.waitFor { editor.layerManager.layers.size == 2 }
        // The background stays at index 0, so the preset layer is the second.
        return editor.layerManager.layers[1]
    }

    @Test
    fun particlePresetFromTheWizardOpensItsPanelWhosePresetsSetTheValues() {
        val editor = t.newProjectWithBackground()
        val layer = addSnowPreset(editor)
        assertEquals(3, layer.mediaType)
        // The preset gives a 32-pixel-wide texture.
        assertEquals(32, layer.bitmap!!.width)
        // snow_low.wlp: creation delay 40, rotation 20..80
        assertEquals(40, layer.getValue(5, 0))
        assertEquals(20, layer.getValue(2, 0))
        val panel = editor.layerManager.stateMap[ParallaxState.PARTICLE_SETTINGS] as ParticlePanel
        // Right after the wizard, the panel's selected preset is index 1.
        assertEquals(1, panel.selectedIndex)
        assertTrue(editor.layerManager.isStateActive(ParallaxState.PARTICLE_SETTINGS))
        // The third preset button takes FactorTables.sliderMaxValues: rotation 50..50.
        editor.findViewById<View>(R.id.particle_preset_3).performClick()
        assertEquals(50, layer.getValue(2, 0))
        assertEquals(50, layer.getValue(2, 1))
    }

    @Test
    fun particlePanelsLockAndHideSwitchesSetTheLayersFlags() {
        val editor = t.newProjectWithBackground()
        val layer = addSnowPreset(editor)
        assertFalse(layer.locked || layer.hidden)
        // Locking sets only locked, and the rotate row stays visible while the layer is locked.
        editor.findViewById<Switch>(R.id.lock_switch).performClick()
        assertTrue(layer.locked)
        assertFalse(layer.hidden)
        assertEquals(View.VISIBLE, editor.findViewById<View>(R.id.rotate_container).visibility)
        editor.findViewById<Switch>(R.id.hide_switch).performClick()
        // Hide and then lock again: locked goes back to false while hidden stays true, so each
        // switch drives its own flag.
        editor.findViewById<Switch>(R.id.lock_switch).performClick()
        assertFalse(layer.locked)
        assertTrue(layer.hidden)
    }

    @Test
    fun wizardsAndPanelsPresetValuesStayOnceTheSlidersHaveMoved() {
        val editor = t.newProjectWithBackground()
        val layer = addSnowPreset(editor)
        // Idling first shows that no later work overwrites the wizard's values before the sliders
        // move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // snow_low.wlp: creation delay 40, rotation 20..80
        assertEquals(listOf(40, 20, 80), listOf(layer.getValue(5, 0), layer.getValue(2, 0), layer.getValue(2, 1)))
        // The second preset button takes FactorTables.sliderDefaults: alpha 3..1, scale 10..30.
        editor.findViewById<View>(R.id.particle_preset_2).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(listOf(3, 1, 10, 30), listOf(layer.getValue(0, 0), layer.getValue(0, 1), layer.getValue(1, 0), layer.getValue(1, 1)))
    }

    @Test
    fun theFiveSwitchesHaveAWidthInTheirPanels() {
        val editor = t.newProjectWithBackground()
        addSnowPreset(editor)
        // A switch passes only if it is shown and laid out wider than zero.
        fun assertWide(vararg ids: Int) = ids.forEach { assertTrue(editor.findViewById<View>(it).run { isShown && width > 0 }) }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertWide(R.id.lock_switch, R.id.hide_switch)
        // The action button closes the particle panel and then opens the motion panel, whose
        // switch shows the depth row (for a background with a depth image, as an opened project's
        // depth_0 gives); with the background selected it opens the image settings.
        editor.layerManager.layers[0].depthBitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ALPHA_8)
        // Two taps leave the particle panel and open the motion panel, whose switch then shows the
        // depth row.
        t.tap(editor, R.id.action_btn)
        t.tap(editor, R.id.action_btn)
        t.tap(editor, R.id.motion_switch)
        assertWide(R.id.motion_switch, R.id.enable_depth_effect_switch)
        // Tapping row 0 selects the background, so the action button now opens its image settings.
        editor.findViewById<RecyclerView>(R.id.layer_view).getChildAt(0).performClick()
        t.tap(editor, R.id.action_btn)
        assertWide(R.id.crop_image_individual_effect_switch)
    }

    @Test
    fun saveDoneTheParticleControlsAndTheGalleryTileShowTheirWords() {
        val editor = t.newProjectWithBackground()
        assertEquals("Save", editor.findViewById<TextView>(R.id.wallpaper_set_button).text.toString())
        assertEquals("Done", editor.findViewById<TextView>(R.id.common_reset).text.toString())
        addSnowPreset(editor)
        // Each shape, colour and preset button and each slider has a shown label naming it.
        val panel = editor.layerManager.stateMap[ParallaxState.PARTICLE_SETTINGS] as ParticlePanel
        // collect walks the whole view tree and keeps the labelFor target of every shown TextView
        // with non-blank text.
        val labelled = HashSet<Int>()
        fun collect(v: View) {
            if (v is TextView && v.labelFor != View.NO_ID && v.isShown && v.text.isNotBlank()) labelled.add(v.labelFor)
            if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i))
        }
        collect(panel.mParticleRootLayout)
        // Set equality needs both sides: every shape, colour, preset and slider control is
        // labelled, and no shown label points anywhere else.
        assertEquals((panel.shapeButtons + panel.colorIndicators + panel.presetButtons + panel.seekBars).map { it.id }.toSet(), labelled)
        // The wizard's texture page: the gallery tile says Gallery, the samples say nothing.
        editor.findViewById<View>(R.id.layer_add).performClick()
        val wizard = t.Wizard(editor).activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_image).performClick()
        t.idle()
        // The grid is the first child of the tab container, and it fills in later, hence the wait
        // for more than one child.
        val grid = wizard.findViewById<ViewGroup>(R.id.tab_content_container).getChildAt(0) as RecyclerView
        t.waitFor { grid.childCount > 1 }
        // Only child 0, the gallery tile, shows its label; child 1 is a sample and hides it.
        assertTrue(grid.getChildAt(0).findViewById<View>(R.id.image_label).isShown)
        assertFalse(grid.getChildAt(1).findViewById<View>(R.id.image_label).isShown)
    }
}
