/*
 * Drives the editor's settings panels through real views and checks what they write into the
 * layers. The panels covered are crop-view drags, the image and text settings, the motion panel's
 * modes and sliders, and the background colour picker with saving. Each test builds a project with
 * the shared helper, clicks or touches views, and idles the main looper so posted work and
 * animations run. It then reads the layer objects, or the panels fetched from
 * layerManager.stateMap by their ParallaxState key. Native graphics mode lets bitmaps and text
 * really be drawn, which the bitmap width checks rely on.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.Switch
import android.widget.TextView
import app.colorpicker.ColorPickerDialog
import androidx.recyclerview.widget.RecyclerView
import app.layer2.CropImageSettingPanel
import app.layer2.CropPanel
import app.layer2.ParallaxState
import app.layer2.TextSettingsPanel
import app.model.LayerState
import app.project.AssetCache
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.File
import java.time.Duration
import metadata.constant.TypefaceStore

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperSettingPanelsTest {
    private val t = WallpaperSettingActivityTest()

    /**
     * Each event gets the current uptime as both its down time and its event time, with no meta
     * state.
     */
    private fun touch(view: View, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
    }

    @Test
    fun draggingTheFocusedLayersCropViewMovesItsCropOnceTheRowIsTappedAgain() {
        val editor = t.newProjectWithBackground()
        // Adding a text layer gives it the focus, at index 1 after the background.
        val text = t.addTextLayer(editor)
        val crop = editor.layerManager.stateMap[ParallaxState.CROP_IMAGE] as CropPanel
        assertEquals(1, editor.layerManager.selectedLayerIndex)
        val view = text.cropView!!
        // A RectF copy is taken because the bounds object itself may change with the drag.
        val before = RectF(view.drawable.bounds)
        // Ten moves of (6, 4) pixels from (200, 300) end at (260, 340), where the finger lifts, so
        // the last move and the release coincide.
        touch(view, MotionEvent.ACTION_DOWN, 200f, 300f)
        for (i in 1..10) touch(view, MotionEvent.ACTION_MOVE, 200f + 6 * i, 300f + 4 * i)
        touch(view, MotionEvent.ACTION_UP, 260f, 340f)
        t.idle()
        val moved = RectF(view.drawable.bounds)
        assertNotEquals(before, moved)
        // Tapping the focused row again clears the crop selection (-1). Only then must the dragged
        // bounds show up as the layer's cropRect.
        editor.findViewById<RecyclerView>(R.id.layer_view).getChildAt(1).performClick()
        t.idle()
        assertEquals(-1, crop.selectedIndex)
        assertEquals(moved, text.cropRect)
    }

    @Test
    fun imageSettingsFromTheActionButtonSetTheSelectedLayersEffectAndMovement() {
        val editor = t.newProjectWithBackground()
        val layer = editor.layerManager.layers[0]
        editor.findViewById<View>(R.id.action_btn).performClick()
        // One second covers the panel's opening animation before its state is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val panel = editor.layerManager.stateMap[ParallaxState.CROP_IMAGE_SETTINGS] as CropImageSettingPanel
        // The panel edits the background layer object itself, not a copy.
        assertSame(layer, panel.currentEffect)
        assertTrue(layer.enabled)
        editor.findViewById<Switch>(R.id.crop_image_individual_effect_switch).performClick()
        assertFalse(layer.enabled)
        // A background shows no alpha row.
        assertEquals(View.GONE, editor.findViewById<View>(R.id.crop_image_alpha_layout).visibility)
        val x = editor.findViewById<GlowRangeSeekBar>(R.id.movement_x_seek_bar)
        // The bars opened on the layer's values; moving x keeps y and scale.
        assertEquals(layer.intValues[0].toFloat(), x.progress, 0f)
        val others = layer.intValues.drop(1)
        // The test reads the progress back rather than assuming +30, so a clamped value still has
        // to reach intValues[0].
        x.setProgress(x.progress + 30, false)
        assertEquals(x.progress.toInt(), layer.intValues[0])
        assertEquals(others, layer.intValues.drop(1))
        // A second tap closes the panel and drops the selection; the next opens the motion panel,
        // whose header closes it.
        val motion = editor.layerManager.stateMap[ParallaxState.MOTION_EFFECT] as app.layer2.MotionEffectPanel
        // The same button is pressed twice, with an idle after each press. The first press closes
        // the settings and the second opens the motion panel.
        for (view in listOf(R.id.action_btn, R.id.action_btn)) {
            editor.findViewById<View>(view).performClick()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
        assertFalse(panel.isActive())
        assertEquals(-1, editor.layerManager.selectedLayerIndex)
        assertEquals(View.VISIBLE, motion.rootLayout.visibility)
        motion.rootLayout.findViewById<View>(R.id.panel_header).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertFalse(motion.isActive())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun motionPanelsModesAndSlidersShowTheirWords() {
        val editor = t.newProjectWithBackground()
        // The background's settings open and close; the third tap opens the motion panel.
        repeat(3) { t.tap(editor, R.id.action_btn) }
        t.tap(editor, R.id.motion_switch)
        val modes = listOf(R.id.light_mode_radio, R.id.medium_mode_radio, R.id.heavy_mode_radio)
        // Each mode's view must lie inside the window before its text is compared.
        t.assertInWindow(editor, *modes.toIntArray())
        assertEquals(listOf("Light", "Medium", "Heavy"), modes.map { editor.findViewById<TextView>(it).text.toString() })
        // A tap lands on the mode's own row, which picks that mode.
        modes.forEachIndexed { i, id ->
            (editor.findViewById<View>(id).parent as View).performClick()
            // The preset index follows list order: Light 0, Medium 1, Heavy 2.
            assertEquals(i, editor.layerManager.parallaxPresetIndex)
        }
        val panel = (editor.layerManager.stateMap[ParallaxState.MOTION_EFFECT] as app.layer2.MotionEffectPanel).rootLayout
        // zipWithNext pairs each view with the next one, giving three checks: the mode group with
        // the indent bar, indent with side margin, and side margin with bottom margin.
        listOf(R.id.camera_mode_group, R.id.indent_seekbar, R.id.side_margin_seekbar, R.id.bottom_margin_seekbar)
            .map { editor.findViewById<View>(it) }.zipWithNext { above, bar -> t.assertLabelledBelow(panel, above, bar) }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun textLayersSettingsSlidersShowTheirWords() {
        val editor = t.newProjectWithBackground()
        t.addTextLayer(editor)
        // The action button, Text settings for the new layer, opens them.
        t.tap(editor, R.id.action_btn)
        val panel = editor.findViewById<View>(R.id.crop_image_layout)
        listOf(R.id.crop_image_individual_effect_layout, R.id.crop_image_alpha_seek_bar, R.id.movement_x_seek_bar,
            R.id.movement_y_seek_bar, R.id.movement_scale_seek_bar)
            .map { editor.findViewById<View>(it) }.zipWithNext { above, bar -> t.assertLabelledBelow(panel, above, bar) }
    }

    @Test
    fun textSettingsRewriteTheTextLayersTextStyleBitmapAndAlpha() {
        // A font in the list (the app bundles none): the dialog hands on the chosen one.
        Robolectric.setupContentProvider(FontDocuments::class.java, "fonts.test")
        val editor = t.newProjectWithBackground()
        // Adding the provider's URI gives the font list one entry, so the dialog has a font to
        // hand on.
        TypefaceStore.getInstance(editor).addTypefaceUri(editor, FontDocuments.URI)
        val text = t.addTextLayer(editor)
        val panel = editor.layerManager.stateMap[ParallaxState.CROP_TEXT_IMAGE_SETTINGS] as TextSettingsPanel
        assertSame(text, panel.currentEffect)
        // The old bitmap and the crop view's drawn width are kept to compare against after the
        // rewrite.
        val old = text.bitmap!!
        val shown = text.cropView!!.drawable.intrinsicWidth
        panel.mTextImageColorLayout.findViewById<View>(R.id.btnTextEdit).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.font_dialog_text).setText("hello world")
        dialog.findViewById<View>(R.id.font_bold).performClick()
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.idle()
        // The text goes into imageKey and the font URI into textKey.
        assertEquals("hello world", text.imageKey)
        assertTrue(text.isBold)
        assertEquals(FontDocuments.URI.toString(), text.textKey)
        // The longer bold text is drawn again, in the layer and in its crop view.
        assertTrue(text.bitmap!!.width > old.width)
        assertTrue(text.cropView!!.drawable.intrinsicWidth > shown)
        // A text layer's settings show the alpha row.
        editor.findViewById<GlowRangeSeekBar>(R.id.crop_image_alpha_seek_bar).setProgress(40f, false)
        assertEquals(0.4f, text.globalAlpha, 0f)
    }

    @Test
    fun pickedColourKeptByTheActionButtonAndATextLayerShowSaveWhichSavesTheProject() {
        // The editor is opened with no argument, and no background layer is added by the helper.
        val editor = t.open(null)
        val manager = editor.layerManager
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        editor.findViewById<View>(R.id.bg_color).performClick()
        val picker = ShadowAlertDialog.getLatestAlertDialog() as ColorPickerDialog
        picker.selectedColor = Color.BLUE
        // The positive button commits the blue picked above.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.idle()
        editor.findViewById<View>(R.id.action_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // After the action button the project has one layer, and the background colour state is
        // closed.
        assertEquals(1, manager.layers.size)
        assertFalse(manager.isStateActive(ParallaxState.BG_COLOR))
        t.addTextLayer(editor)
        // The action button closes the text settings; then Save shows and saves under the name.
        editor.findViewById<View>(R.id.action_btn).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val save = editor.findViewById<View>(R.id.wallpaper_set_button)
        assertEquals(View.VISIBLE, save.visibility)
        // Registers 100000 blocks as total, free and available for "/", so any StatFs read of that
        // path during saving sees space.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        save.performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.editTextDialogUserInput).setText("Kite field at noon")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The file name is the typed name plus ".wlf", in the asset cache's export directory.
        val file = File(AssetCache(editor).exportDir, "Kite field at noon.wlf")
        // The test waits for both the file and an idle manager, so the write has finished before
        // the test ends.
        t.waitFor { file.exists() && manager.isIdle }
        assertTrue(file.exists())
    }
}
