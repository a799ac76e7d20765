/*
 * Exercises adding a text layer to a project that already has a background, going through the
 * layer wizard's text dialog. The tests then check the layer's stored fields, the text settings
 * panel it opens and giving it a colour through that panel's colour row. A private helper drives
 * the wizard from the editor's add button to the hand-back and returns the new layer. Each test
 * starts from a new project and calls the helper first, so every test begins with exactly two
 * layers. The typeface store's static instance is cleared before each wizard run, so state left by
 * other tests does not carry over.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.content.DialogInterface
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.EditText
import app.color.ColorData
import app.colorpicker.ColorPickerDialog
import app.layer2.ParallaxState
import app.layer2.TextSettingsPanel
import app.model.LayerState
import metadata.constant.TypefaceStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperSettingTextLayerTest {
    private val t = WallpaperSettingActivityTest()

    /** A text layer made through the wizard's text entry and its dialog, with no font imported. */
    private fun addTextLayerThroughTheWizard(editor: WallpaperSettingActivity): LayerState {
        // A fresh process: no font list of an earlier test.
        ReflectionHelpers.setStaticField(TypefaceStore::class.java, "instance", null)
        // The editor's add button launches the wizard, and its text tile opens the text entry
        // dialog.
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = t.Wizard(editor)
        val wizard = setup.activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_image_tutorial).performClick()
        t.idle()
        // The text dialog is the latest alert dialog shown. Its positive button takes the typed
        // text and must finish the wizard with RESULT_OK.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.font_dialog_text).setText("hello")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.idle()
        assertTrue(wizard.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        setup.handBack()
        // The layer is only added after the hand-back, so the helper waits until the list holds
        // two entries (the background and the new text) before it reads index 1.
        t.waitFor { editor.layerManager.layers.size == 2 }
        // The new layer's settings open a moment later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Index 0 is the background layer that newProjectWithBackground made, so index 1 is the
        // text layer.
        return editor.layerManager.layers[1]
    }

    @Test
    fun textLayerIsAddedThroughTheWizardsTextDialogWithNoFontImported() {
        val editor = t.newProjectWithBackground()
        val text = addTextLayerThroughTheWizard(editor)
        // The typed text is stored in imageKey, and textKey stays null because no font was
        // imported. The rendered bitmap must have a width above zero.
        assertEquals(6, text.mediaType)
        assertEquals("hello", text.imageKey)
        assertNull(text.textKey)
        assertTrue(text.bitmap!!.width > 0)
    }

    @Test
    fun tappingAddLayerClosesTheOpenTextSettings() {
        val editor = t.newProjectWithBackground()
        addTextLayerThroughTheWizard(editor)
        // The panel is found by its state key. It is expected to be visible because the helper
        // idled for a second so the settings could open.
        val panel = editor.layerManager.stateMap[ParallaxState.CROP_TEXT_IMAGE_SETTINGS] as TextSettingsPanel
        assertTrue(panel.isVisible)
        editor.findViewById<View>(R.id.layer_add).performClick()
        // Idling for a second again gives the panel time to close after the add tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(panel.isVisible)
    }

    @Test
    fun textLayerWithoutColoursGetsItsFirstColourThroughTheTextColourRow() {
        val editor = t.newProjectWithBackground()
        val text = addTextLayerThroughTheWizard(editor)
        val panel = editor.layerManager.stateMap[ParallaxState.CROP_TEXT_IMAGE_SETTINGS] as TextSettingsPanel
        assertSame(text, panel.currentEffect)
        // A new text layer starts with no colour stops. The colour row's spare view appears later,
        // so the test waits for it before clicking.
        assertTrue(text.colorStops.isEmpty())
        val old = text.bitmap!!
        t.waitFor { panel.mTextImageColorLayout.spareView != null }
        panel.mTextImageColorLayout.spareView!!.performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as ColorPickerDialog
        picker.selectedColor = Color.BLUE
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.idle()
        editor.findViewById<View>(R.id.common_reset).performClick()
        t.idle()
        // After blue is confirmed and common_reset is tapped, the layer holds exactly one stop, at
        // position 0 with blue. Its bitmap has been replaced by a different object.
        assertEquals(listOf(ColorData(0f, Color.BLUE)), text.colorStops)
        assertNotSame(old, text.bitmap)
    }
}
