/*
 * Checks that a font chosen in the system document picker is offered in the text dialog's font
 * spinner, reached from the editor's text panel and from the setup wizard's text dialog.
 * FontDocuments is a content provider that serves one bundled font file for any URI under the
 * "fonts.test" authority. Each test registers it first, drives the UI until the font action button
 * starts a picker request, then answers that request with a provider URI. It then reads the
 * spinner's items back. The wizard test also checks that the URI is stored in the "fontList"
 * preference as an exact entry.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.Spinner
import app.fonts.FontItem
import app.layer2.ParallaxState
import app.layer2.TextSettingsPanel
import app.model.action.ActionType
import app.util2.PreferencesHelper
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlertDialog
import java.io.File

/** A documents provider holding one font file. */
class FontDocuments : ContentProvider() {
    /**
     * Returning true marks the provider as loaded, so setupContentProvider can attach it.
     */
    override fun onCreate() = true
    /**
     * Ignores the URI and all query arguments. It returns one row with only the "_display_name"
     * column, which is the display-name column of OpenableColumns.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor =
        MatrixCursor(arrayOf("_display_name")).apply { addRow(arrayOf("Picked.ttf")) }
    /**
     * Any URI opens the same file, so the wizard test's own URI serves this font too.
     */
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor {
        // The font is copied from the test classpath into the cache directory on the first open
        // and reused after that; a missing resource fails at the !! with a NullPointerException.
        val file = File(context!!.cacheDir, "picked.ttf")
        if (!file.exists()) file.writeBytes(javaClass.classLoader!!.getResourceAsStream(FONT)!!.readBytes())
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
    }
    override fun getType(uri: Uri) = "font/ttf"
    /**
     * Writes are not supported: insert yields no row, and delete and update report zero rows
     * changed.
     */
    override fun insert(uri: Uri, v: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0

    /**
     * The authority in URI must match the one passed to setupContentProvider, or the resolver
     * finds no provider for it.
     */
    companion object {
        /** A small font of Robolectric's native runtime. */
        const val FONT = "fonts/AndroidClock.ttf"
        /**
         * The path is arbitrary, because query and openFile never read the URI.
         */
        val URI: Uri = Uri.parse("content://fonts.test/document/picked")
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class WallpaperSettingFontTest {
    /**
     * Shared helpers (idle, waitFor, newProjectWithBackground) are called on this instance.
     */
    private val t = WallpaperSettingActivityTest()

    /**
     * Fails unless the activity's last request was an open-document request for any font type.
     */
    private fun pickFont(activity: Activity, request: Intent, font: Uri = FontDocuments.URI) {
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.action)
        assertEquals("font/*", request.type)
        // Delivers RESULT_OK with the URI as data, the way a picker hands back its choice.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().setData(font))
        // Idles so the activity's result handling has run before the caller asserts.
        t.idle()
    }

    /**
     * Reads the font list from the most recent dialog. The cast fails if an adapter item is not a
     * FontItem, and src may be null for an entry.
     */
    private fun offered(): List<String?> {
        val spinner = ShadowAlertDialog.getLatestAlertDialog().findViewById<Spinner>(R.id.font_spinner)
        return (0 until spinner.adapter.count).map { (spinner.adapter.getItem(it) as FontItem).src }
    }

    @Test
    fun fontImportedFromTheTextPanelIsOffered() {
        // The provider is registered before the UI starts, so the picked URI can be resolved once
        // it is handed back.
        Robolectric.setupContentProvider(FontDocuments::class.java, "fonts.test")
        val editor = t.newProjectWithBackground()
        editor.findViewById<View>(R.id.layer_add).performClick()
        // Adding a layer starts the setup activity for a result. The test answers it directly with
        // type 6 and the text "hello" instead of running the wizard.
        val setup = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(setup.intent, Activity.RESULT_OK,
            Intent().putExtra("type", 6).putExtra("text", "hello"))
        // Index 0 is the background, so the new layer becomes the second.
        t.waitFor { editor.layerManager.layers.size == 2 }
        // The text layer selected in the list, its settings opened.
        val text = editor.layerManager.layers[1]
        editor.layerManager.notifyListeners(ActionType.LAYER_SELECTED, text)
        editor.layerManager.notifyListeners(ActionType.OPEN_TEXT_IMAGE_SETTINGS, text)
        // The panel is looked up by its state key; the cast fails if the map holds another panel
        // type there.
        val panel = editor.layerManager.stateMap[ParallaxState.CROP_TEXT_IMAGE_SETTINGS] as TextSettingsPanel
        panel.mTextImageColorLayout.findViewById<View>(R.id.btnTextEdit).performClick()
        // The text edit button opened a dialog; its font action button starts the picker request
        // that the next line answers.
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.font_action_button).performClick()
        pickFont(editor, shadowOf(editor).nextStartedActivityForResult.intent)
        assertTrue(offered().contains(FontDocuments.URI.toString()))
    }

    @Test
    fun fontImportedFromTheWizardsTextDialogIsOfferedAndKept() {
        Robolectric.setupContentProvider(FontDocuments::class.java, "fonts.test")
        // A font kept before whose uri the new one's is the start of.
        val context = RuntimeEnvironment.getApplication()
        val font = Uri.parse("content://fonts.test/document/wizard")
        PreferencesHelper.putString(context, "fontList", "${font}2")
        // Builds the wizard directly with request_type 0 and image types allowed; setup() takes it
        // to the resumed state.
        val wizard = Robolectric.buildActivity(LayerSetupActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LayerSetupActivity::class.java).putExtra("request_type", 0).putExtra("is_image_type_available", true)).setup().get()
        t.idle()
        // The image tutorial entry leads to the dialog that holds the font action button.
        wizard.findViewById<View>(R.id.setup_page_layer_type_image_tutorial).performClick()
        t.idle()
        ShadowAlertDialog.getLatestAlertDialog().findViewById<View>(R.id.font_action_button).performClick()
        val request = shadowOf(wizard).nextStartedActivityForResult
        // The picker must be started under request code 1002.
        assertEquals(1002, request.requestCode)
        // Hands back the wizard URI rather than the default; the provider serves the same font for
        // it.
        pickFont(wizard, request.intent, font)
        assertTrue(offered().contains(font.toString()))
        // The preference holds entries joined by "||". Splitting it and checking membership needs
        // the exact URI, not just a string that starts with it.
        assertTrue(PreferencesHelper.getString(context, "fontList", "")!!.split("||").contains(font.toString()))
    }
}
