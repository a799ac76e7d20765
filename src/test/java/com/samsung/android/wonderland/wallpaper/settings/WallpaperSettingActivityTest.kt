/*
 * Drives the wallpaper editor activity under Robolectric by building it with or without an import
 * path, then running the main looper until its background work lands. Wizard wraps the layer setup
 * activity that the editor starts for a result. It builds the wizard from the editor's recorded
 * request, replays the gallery or trim results inside it, and hands the wizard's result back. On
 * top of these helpers, tests add image, video, trimmed-video and text layers, save under a name,
 * reopen the file and compare layers, and walk through back presses and prompts. The save and
 * apply test classes reuse these helpers through an instance of the first class, which holds no
 * fields.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import java.io.File
import android.content.DialogInterface
import android.content.ComponentName
import java.lang.reflect.Proxy
import org.robolectric.util.ReflectionHelpers
import android.app.WallpaperManager
import android.widget.EditText
import app.model.LayerState
import app.model.action.ActionType
import app.project.AssetCache
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowStatFs
import java.io.FileDescriptor
import android.system.Os
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import android.graphics.Rect
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import android.net.Uri
import java.io.IOException
import java.io.InputStream
import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.PackageInfo
import org.robolectric.shadows.ShadowContentResolver
import util.VideoTrimmerUtils
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar

/** Robolectric's Os.dup gives no descriptor, which ExifInterface(FileDescriptor) needs; the same one serves here. */
@Implements(Os::class)
class DupShadow {
    companion object {
        @JvmStatic @Implementation
        fun dup(fd: FileDescriptor): FileDescriptor = fd
    }
}

/**
 * Every test here runs with DupShadow, so Os.dup returns the descriptor it was given.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingActivityTest {
    /**
     * Builds the editor. A null path gives a new project; otherwise the path and sample flag go in
     * as import extras. Any dialogs, panels or loads posted at start have run by the time it
     * returns.
     */
    fun open(path: String?, sample: Boolean = false): WallpaperSettingActivity {
        // A fresh process: no preference instances of an earlier test's app.
        app.prefs.PreferenceStores.cache.clear()
        app.util2.PreferencesHelper.preferencesCache.clear()
        // No launcher here: its home-preview provider fails as a missing provider does.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(
            Uri.parse("content://com.android.homescreen.home.WallpaperPreview"),
            object : InputStream() { override fun read(): Int = throw IOException("no provider") })
        // Without a path, no import extras are added at all, so the editor starts a new project.
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperSettingActivity::class.java)
        if (path != null) {
            intent.putExtra("import_file_path", path)
            intent.putExtra("import_is_sample", sample)
        }
        // setup() takes the activity through create, start, post-create, resume and visible before
        // get() returns it.
        val activity = Robolectric.buildActivity(WallpaperSettingActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Runs only the main-looper tasks due now; delayed tasks wait until the clock is moved, as tap
     * and waitFor do.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Taps the view, then runs the main looper 1 s on (past the panels' click guard and fades). */
    fun tap(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /** Idles the main looper until [done] holds, while IO-dispatcher work finishes. */
    fun waitFor(done: () -> Boolean) {
        // The limit is ten seconds of wall time. If done() never holds, it returns without
        // failing, so the caller's next assertion reports the failure.
        val end = System.currentTimeMillis() + 10_000
        // done() is checked before the first wait, so a condition that already holds costs no
        // sleep. At most about 500 rounds fit in the limit, which moves the looper clock up to
        // about 25 s.
        while (!done() && System.currentTimeMillis() < end) {
            // A real sleep lets the IO threads get on, since idling the looper alone does not run
            // them.
            Thread.sleep(20)
            // Advances the clock too, for the posted delays (the 300 ms thumbnail capture).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
    }

    /** Each view is shown whole inside the window: cut off neither by the window nor by a parent. */
    fun assertInWindow(activity: Activity, vararg ids: Int) = ids.forEach {
        // The resource entry name becomes the assertion message, so a failure names the view.
        val view = activity.findViewById<View>(it)
        val shown = Rect()
        // getGlobalVisibleRect is false when nothing of the view is visible. If the visible part
        // matches the view's full width and height, no edge is clipped; a 100×40 view showing as
        // 100×32 fails.
        assertTrue(activity.resources.getResourceEntryName(it),
            view.isShown && view.getGlobalVisibleRect(shown) && shown.width() == view.width && shown.height() == view.height)
    }

    /**
     * The on-screen top-left corner, extended by the view's own size.
     */
    private fun View.screenRect() = IntArray(2).also { getLocationOnScreen(it) }.let { Rect(it[0], it[1], it[0] + width, it[1] + height) }

    /**
     * Collects every shown TextView with non-blank text, depth first. Buttons are TextViews too,
     * so their captions count. isShown also rules out views under a hidden parent.
     */
    private fun View.words(): List<TextView> =
        if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).words() }
        else listOfNotNull((this as? TextView)?.takeIf { it.isShown && it.text.isNotBlank() })

    /** [control] has a shown label (its labelFor) that lies between [above] and it. */
    fun assertLabelledBelow(root: View, above: View, control: View) {
        val name = root.resources.getResourceEntryName(control.id)
        // singleOrNull gives null both when no shown text names the control in labelFor and when
        // two do; either way the next assertion fails.
        val label = root.words().singleOrNull { it.labelFor == control.id }
        assertTrue(name, label != null && control.isShown)
        val rect = label!!.screenRect()
        // The label must lie wholly in the gap: its top at or below [above]'s bottom, and its
        // bottom at or above the control's top.
        assertTrue(name, rect.top >= above.screenRect().bottom && rect.bottom <= control.screenRect().top)
    }

    /** A shown word starts just under [button] (at most 8 dp below it) and across its middle. */
    fun assertWordUnder(root: View, button: View) {
        val b = button.screenRect()
        // The 8 dp limit in pixels; at density 3 (xxhdpi) that is 24 px.
        val gap = 8 * root.resources.displayMetrics.density
        assertTrue(root.resources.getResourceEntryName(button.id), button.isShown && root.words().any {
            val w = it.screenRect()
            // For a button whose bottom is at 300 px and density is 3, a word's top must fall
            // between 299 and 324 px, and its span must cover the button's middle x.
            w.top >= b.bottom - 1 && w.top <= b.bottom + gap && w.left <= b.centerX() && w.right >= b.centerX()
        })
    }

    /** A gallery item: a PNG of the given size. */
    private fun galleryImage(name: String, width: Int, height: Int): Uri {
        // The file lives in the app's cache directory; a second call with the same name overwrites
        // it.
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.png")
        file.outputStream().use {
            // An all-transparent ARGB_8888 bitmap of the given size; PNG is lossless, so the
            // quality value of 100 has no effect on the pixels.
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    /** The wizard the editor started for a result, set up as the system starts it. */
    inner class Wizard(val editor: WallpaperSettingActivity) {
        /**
         * Taking the next started-for-result intent removes it from the shadow's list, so a Wizard
         * must be made right after the click that starts the wizard, and only once per start.
         */
        val request: Intent = shadowOf(editor).nextStartedActivityForResult.intent
        /**
         * The wizard gets the editor's very intent, extras included, and its start-up tasks run
         * before tests use it.
         */
        val activity: LayerSetupActivity = Robolectric.buildActivity(LayerSetupActivity::class.java, request).setup().get().also { idle() }

        /** Hands the wizard's result back to the editor. */
        fun handBack() = shadowOf(editor).receiveResult(request, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
    }

    /** Runs the wizard the editor started, picking [image] in the gallery, and hands its result back. */
    private fun runWizard(editor: WallpaperSettingActivity, image: Uri) {
        // Granted before the wizard activity is created, so the permission is in place from the
        // wizard's start.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val setup = Wizard(editor)
        assertEquals(LayerSetupActivity::class.java.name, setup.request.component!!.className)
        val wizard = setup.activity
        // The wizard's own started-for-result intent, which must be a pick, stands for the
        // gallery.
        val gallery = shadowOf(wizard).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        // The picked image comes back as the result's data Uri, as a gallery returns it.
        shadowOf(wizard).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(image))
        idle()
        // A pick alone must be enough for the wizard to set a result and finish.
        assertTrue(wizard.isFinishing)
        // Delivered only after the wizard has finished, so the editor sees the same result code
        // and data that the wizard set.
        setup.handBack()
        idle()
    }

    /** A text layer added through the wizard's text result; it comes focused, its settings open. */
    fun addTextLayer(editor: WallpaperSettingActivity): LayerState {
        // The add button starts the wizard for a result. Here the wizard is skipped, and the
        // editor gets a made-up text result straight away: type 6 with the text "hello".
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = shadowOf(editor).nextStartedActivityForResult
        shadowOf(editor).receiveResult(setup.intent, Activity.RESULT_OK, Intent().putExtra("type", 6).putExtra("text", "hello"))
        // The editor must already hold exactly one layer, so the new text layer becomes the
        // second.
        waitFor { editor.layerManager.layers.size == 2 }
        // One more second of clock, for the focus and settings-panel fades after the layer lands.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Index 1 is the layer just added, since the background is index 0.
        return editor.layerManager.layers[1]
    }

    /** A new project with a gallery background added through the wizard. */
    fun newProjectWithBackground(): WallpaperSettingActivity {
        val editor = open(null)
        // A new project starts in edit mode, at lock depth 1.
        assertEquals(1, editor.layerManager.lockDepth)
        // The panel's click guard counts from boot; the gallery image option is the bg_sticker view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        editor.findViewById<View>(R.id.bg_sticker).performClick()
        // A 64×96 image, so tests can tell it by its width of 64.
        runWizard(editor, galleryImage("bg", 64, 96))
        // The layer is built on IO threads, so the test polls rather than only idling.
        waitFor { editor.layerManager.layers.isNotEmpty() }
        return editor
    }

    @Test
    fun backgroundImageIsAddedThroughTheWizardsResult() {
        val editor = newProjectWithBackground()
        val layers = editor.layerManager.layers
        assertEquals(1, layers.size)
        // The picked image must come back as a layer of media type 1, at its width of 64.
        assertEquals(1, layers[0].mediaType)
        assertEquals(64, layers[0].bitmap!!.width)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun colourBackgroundOptionSwapsTheTypePanelForTheColourPanel() {
        val editor = open(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Before any click, every bottom-bar and action control must be whole inside the window at
        // the default screen size.
        assertInWindow(editor, R.id.bg_sticker, R.id.bg_color, R.id.layer_add, R.id.layer_add_text, R.id.action_btn, R.id.btn_action_undo, R.id.btn_action_redo)
        editor.findViewById<View>(R.id.bg_color).performClick()
        idle()
        // The colour option must open the colour panel state and close the type panel state.
        assertTrue(editor.layerManager.isStateActive(app.layer2.ParallaxState.BG_COLOR))
        assertFalse(editor.layerManager.isStateActive(app.layer2.ParallaxState.BG_TYPE))
    }

    /**
     * The same checks again on a 411×891 dp, xxhdpi screen.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    fun colourBackgroundOptionAtPhoneSize() = colourBackgroundOptionSwapsTheTypePanelForTheColourPanel()

    @Test
    fun motionSwitchTurnsParallaxOnAndOffWithTheDepthEffect() {
        val editor = newProjectWithBackground()
        val manager = editor.layerManager
        val motion = editor.findViewById<android.widget.Switch>(R.id.motion_switch)
        // The switch is set opposite to the current flag, so its change listener surely runs
        // whatever the starting value.
        motion.isChecked = !manager.parallaxEffectEnabled
        assertEquals(motion.isChecked, manager.parallaxEffectEnabled)
        manager.useBackgroundDepthEffect = true
        // With the depth effect on, switching motion off must clear both the parallax flag and the
        // depth effect.
        motion.isChecked = false
        assertFalse(manager.parallaxEffectEnabled)
        assertFalse(manager.useBackgroundDepthEffect)
    }

    @Test
    fun videoLayerIsAddedThroughTheWizardsTypePage() {
        val editor = newProjectWithBackground()
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = Wizard(editor)
        // The add-layer request carries request_type 0; the default of -1 makes a missing extra
        // fail.
        assertEquals(0, setup.request.getIntExtra("request_type", -1))
        val wizard = setup.activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_video).performClick()
        idle()
        val gallery = shadowOf(wizard).nextStartedActivityForResult
        assertEquals("video/*", gallery.intent.type)
        // Sixteen zero bytes are enough; the file only needs to exist for the URI.
        val video = Uri.fromFile(File(RuntimeEnvironment.getApplication().cacheDir, "clip.mp4").apply { writeBytes(ByteArray(16)) })
        shadowOf(wizard).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(video))
        idle()
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).resultCode)
        setup.handBack()
        waitFor { editor.layerManager.layers.size == 2 }
        // The second layer must have media type 5 and keep the picked URI.
        assertEquals(5, editor.layerManager.layers[1].mediaType)
        assertEquals(video, editor.layerManager.layers[1].uri)
        // With the video layer selected, the action button opens its settings.
        editor.layerManager.notifyListeners(ActionType.LAYER_FOCUSED, editor.layerManager.layers[1])
        // With the video layer focused, the action button must open the crop-image settings panel
        // on that same layer.
        editor.findViewById<View>(R.id.action_btn).performClick()
        idle()
        val settings = editor.layerManager.stateMap[app.layer2.ParallaxState.CROP_IMAGE_SETTINGS] as app.layer2.CropImageSettingPanel
        assertSame(editor.layerManager.layers[1], settings.currentEffect)
    }

    @Test
    fun trimmedGalleryVideoBecomesAVideoLayer() {
        val app = RuntimeEnvironment.getApplication()
        // A provider under gallery.test reports video/mp4 for any URI and answers queries with
        // null, standing in for the gallery.
        ShadowContentResolver.registerProviderInternal("gallery.test", object : ContentProvider() {
            override fun onCreate() = true
            override fun getType(uri: Uri) = "video/mp4"
            override fun query(u: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) = null
            override fun insert(uri: Uri, v: ContentValues?) = null
            override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
            override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
        })
        // With the trim package installed, the wizard passes a picked video to the trimmer rather
        // than straight back.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = VideoTrimmerUtils.TRIM_PACKAGE })
        val editor = newProjectWithBackground()
        editor.findViewById<View>(R.id.layer_add).performClick()
        val setup = Wizard(editor)
        val wizard = setup.activity
        wizard.findViewById<View>(R.id.setup_page_layer_type_video).performClick()
        idle()
        val gallery = shadowOf(wizard).nextStartedActivityForResult.intent
        shadowOf(wizard).receiveResult(gallery, Activity.RESULT_OK, Intent().setData(Uri.parse("content://gallery.test/video/1")))
        idle()
        // After the pick, the wizard's next request must be aimed at the trim package.
        val trim = shadowOf(wizard).nextStartedActivityForResult.intent
        assertEquals(VideoTrimmerUtils.TRIM_PACKAGE, trim.`package`)
        // Three known bytes, so the layer's URI can be proved to reach this trimmed copy.
        val trimmed = File(app.cacheDir, "trimmed.mp4").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        shadowOf(wizard).receiveResult(trim, Activity.RESULT_OK, Intent().setData(Uri.fromFile(trimmed)))
        idle()
        // The editor only gets the wizard's result once the trim result has been handled.
        setup.handBack()
        waitFor { editor.layerManager.layers.size == 2 }
        val layer = editor.layerManager.layers[1]
        assertEquals(5, layer.mediaType)
        // The editor reads the trimmed copy back through the address the wizard handed on.
        assertArrayEquals(byteArrayOf(1, 2, 3), app.contentResolver.openInputStream(layer.uri!!)!!.use { it.readBytes() })
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingSaveTest {
    /**
     * A plain instance for its helpers; the helpers hold no state, so one instance serves every
     * test in the class.
     */
    private val t = WallpaperSettingActivityTest()

    /** Saves through the save button and the name dialog; returns the file the name stands for. */
    private fun save(editor: WallpaperSettingActivity, name: String): File {
        // Root reports 100 000 blocks total, free and available, so any StatFs query on / finds
        // room.
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        editor.findViewById<View>(R.id.wallpaper_set_button).performClick()
        // The save button's name dialog is the latest dialog shown.
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        dialog.findViewById<EditText>(R.id.editTextDialogUserInput).setText(name)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The name picks the file: <exportDir>/<name>.wlf.
        val file = File(AssetCache(editor).exportDir, "$name.wlf")
        // The file can exist before writing ends, so the wait also needs the manager to be idle.
        t.waitFor { file.exists() && editor.layerManager.isIdle }
        return file
    }

    @Test
    fun twoLayerProjectIsSavedUnderANameAndReopened() {
        val editor = t.newProjectWithBackground()
        // Copying the background gives a second layer of the same media and size.
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        val file = save(editor, "Kite field")
        assertTrue(file.exists())

        val reopened = t.open(file.path)
        t.waitFor { reopened.layerManager.layers.size == 2 }
        val saved = editor.layerManager.layers
        val loaded = reopened.layerManager.layers
        assertEquals(2, loaded.size)
        for (i in 0..1) {
            assertEquals(saved[i].mediaType, loaded[i].mediaType)
            // Layers are compared in order by media type and bitmap width, loading bitmaps as
            // needed.
            assertEquals(saved[i].getOrLoadBitmap()!!.width, loaded[i].getOrLoadBitmap()!!.width)
        }
        // A reopened project starts at lock depth 0, not in edit mode as a new one does.
        assertEquals(0, reopened.layerManager.lockDepth)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun layersOwnMovementValuesComeBackWhenTheProjectIsReopened() {
        val editor = t.newProjectWithBackground()
        // The background's image settings: its own effect on, the three movement sliders moved.
        t.tap(editor, R.id.action_btn)
        // The background's own-effect switch is turned on, so the sliders below apply to this
        // layer alone.
        editor.findViewById<android.widget.Switch>(R.id.crop_image_individual_effect_switch).performClick()
        val bars = listOf(R.id.movement_x_seek_bar, R.id.movement_y_seek_bar, R.id.movement_scale_seek_bar)
            .map { editor.findViewById<GlowRangeSeekBar>(it) }
        // The sliders move by 20, 30 and 40, from 10 × (index + 2) for indexes 0, 1 and 2.
        bars.forEachIndexed { i, bar -> bar.setProgress(bar.progress + 10 * (i + 2), false) }
        // Read back after setting, so any clamping is already in the expected values.
        val read = bars.map { it.progress }
        // A second tap on the action button closes the settings.
        t.tap(editor, R.id.action_btn)
        // A text layer keeps the common effect and its default values.
        t.addTextLayer(editor)
        // Each layer's int values are copied before saving, so they can be compared after
        // reopening.
        val saved = editor.layerManager.layers.map { it.intValues.toList() }
        val file = save(editor, "Kite movement")

        val reopened = t.open(file.path)
        t.waitFor { reopened.layerManager.layers.size == 2 }
        assertEquals(saved, reopened.layerManager.layers.map { it.intValues.toList() })
        // The reopened background must have enabled set to false.
        assertFalse(reopened.layerManager.layers[0].enabled)
        // Edit mode first, then focus the background, then the action button, so its settings
        // panel shows again.
        reopened.findViewById<View>(R.id.btn_edit).performClick()
        reopened.layerManager.notifyListeners(ActionType.LAYER_FOCUSED, reopened.layerManager.layers[0])
        t.tap(reopened, R.id.action_btn)
        // The old editor's slider ids find the matching sliders in the reopened editor.
        assertEquals(read, bars.map { reopened.findViewById<GlowRangeSeekBar>(it.id).progress })
    }

    @Test
    fun clashingNameAsksBeforeOverwriting() {
        val editor = t.newProjectWithBackground()
        val file = save(editor, "sky")
        assertTrue(file.exists())
        // The first save's length; a later length that differs shows that the file was rewritten.
        val saved = file.length()
        editor.findViewById<View>(R.id.btn_edit).performClick()
        t.idle()
        // Edit mode on a saved project returns to lock depth 1.
        assertEquals(1, editor.layerManager.lockDepth)
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        editor.findViewById<View>(R.id.wallpaper_set_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The saved project's own name is filled in.
        assertEquals("sky", dialog.findViewById<EditText>(R.id.editTextDialogUserInput).text.toString())
        // Confirming a name that is already taken must show a second dialog.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.idle()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt !== dialog && prompt.isShowing)
        // Nothing is written until the overwrite prompt is confirmed.
        assertEquals(saved, file.length())
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The copied layer makes the new file's length differ from the one-layer save.
        t.waitFor { file.length() != saved && editor.layerManager.isIdle }
        assertTrue(file.length() != saved)
    }

    @Test
    fun backWithLayersClearsTheSelectionThenLeavesAnUnchangedEditThenCloses() {
        val editor = t.newProjectWithBackground()
        save(editor, "sky")
        editor.findViewById<View>(R.id.btn_edit).performClick()
        t.idle()
        val manager = editor.layerManager
        manager.notifyListeners(ActionType.LAYER_FOCUSED, manager.layers[0])
        // First back: the focused layer is deselected, and the editor stays in edit mode.
        editor.onBackPressedDispatcher.onBackPressed()
        assertEquals(-1, manager.selectedLayerIndex)
        assertEquals(1, manager.lockDepth)
        // Second back: with nothing changed since the save, edit mode ends without a prompt.
        editor.onBackPressedDispatcher.onBackPressed()
        assertEquals(0, manager.lockDepth)
        assertFalse(editor.isFinishing)
        // Third back: out of edit mode, the activity finishes.
        editor.onBackPressedDispatcher.onBackPressed()
        assertTrue(editor.isFinishing)
    }

    @Test
    fun discardingTheEditOfAnOpenedProjectReloadsItAndItsLayerList() {
        val file = save(t.newProjectWithBackground(), "sky")
        val editor = t.open(file.path)
        t.waitFor { editor.layerManager.layers.size == 1 }
        editor.findViewById<View>(R.id.btn_edit).performClick()
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        // Back drops the copy's focus; with the background type panel open the next back asks.
        editor.onBackPressedDispatcher.onBackPressed()
        // Opens the background type panel, as its button does.
        editor.layerManager.requestAction(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE)
        t.idle()
        editor.onBackPressedDispatcher.onBackPressed()
        // The negative button throws the edit away, and the saved file's single layer is loaded
        // again.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        t.waitFor { editor.layerManager.layers.size == 1 && editor.layerManager.isIdle }
        t.idle()
        val list = editor.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.layer_view)
        // The layer list's adapter must shrink back to one item, not keep the dropped copy.
        assertEquals(1, (list.adapter as app.layers.LayerListAdapter).items.size)
    }

    @Test
    fun backAfterChangingAnOpenedProjectsLayersAsksBeforeDiscarding() {
        val editor = t.open(save(t.newProjectWithBackground(), "sky").path)
        t.waitFor { editor.layerManager.layers.size == 1 }
        editor.findViewById<View>(R.id.btn_edit).performClick()
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        editor.onBackPressedDispatcher.onBackPressed()
        editor.onBackPressedDispatcher.onBackPressed()
        // After one back drops the focus, the second back must show a prompt over a changed
        // project; the safe call makes the assertion fail, not crash, if no dialog was shown.
        assertTrue(ShadowAlertDialog.getLatestAlertDialog()?.isShowing == true)
    }

    @Test
    fun nameDialogRefusesShortAndHiddenNames() {
        val editor = t.newProjectWithBackground()
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        editor.findViewById<View>(R.id.wallpaper_set_button).performClick()
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        val field = dialog.findViewById<EditText>(R.id.editTextDialogUserInput)
        val ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        // Two characters are too short, so OK stays disabled.
        field.setText("ab")
        assertFalse(ok.isEnabled)
        // A leading underscore disables OK.
        field.setText("_sky")
        assertFalse(ok.isEnabled)
        // The field trims the surrounding spaces as the text is typed, so "  sky " becomes "sky",
        // which is accepted.
        field.setText("  sky ")
        assertEquals("sky", field.text.toString())
        assertTrue(ok.isEnabled)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingApplyTest {
    /**
     * Shared helpers, as in the save tests.
     */
    private val t = WallpaperSettingActivityTest()

    @Test
    fun savedProjectIsSetAsTheHomeWallpaperThroughTheChooser() {
        val editor = t.newProjectWithBackground()
        ShadowStatFs.registerStats("/", 100_000, 100_000, 100_000)
        editor.findViewById<View>(R.id.wallpaper_set_button).performClick()
        val name = ShadowAlertDialog.getLatestAlertDialog()
        // Accepts whatever name the dialog offers, without typing one.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        t.waitFor { editor.layerManager.isIdle }
        // Another second of clock once saving is idle, so the delays posted after the save have
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The system's wallpaper service records the component it is asked to set.
        val set = ArrayList<Array<Any?>>()
        // The hidden IWallpaperManager interface, loaded by name so a proxy can stand in for the
        // system service.
        val service = Class.forName("android.app.IWallpaperManager")
        val proxy = Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, m, args ->
            if (m.name == "setWallpaperComponentChecked") set.add(args)
            // Primitive boolean and int methods get false and 0, since a null there could not be
            // unboxed; every other method returns null.
            if (m.returnType == java.lang.Boolean.TYPE) false else if (m.returnType == Integer.TYPE) 0 else null
        }
        // initGlobals keeps the globals an earlier test made; start from none.
        ReflectionHelpers.setStaticField(WallpaperManager::class.java, "sGlobals", null)
        // Globals built on the proxy and the main looper, so WallpaperManager calls reach the
        // recorder.
        ReflectionHelpers.callStaticMethod<Any>(WallpaperManager::class.java, "initGlobals",
            ReflectionHelpers.ClassParameter(service, proxy), ReflectionHelpers.ClassParameter(Looper::class.java, Looper.getMainLooper()))
        editor.findViewById<View>(R.id.btn_set_wallpaper).performClick()
        val chooser = ShadowAlertDialog.getLatestAlertDialog()
        // Item 1 is the chooser's second entry.
        shadowOf(chooser).clickOnItem(1)
        t.waitFor { set.isNotEmpty() }
        // The first argument of the recorded call is the live wallpaper component, which must
        // belong to this app's package.
        val component = set[0][0] as ComponentName
        assertEquals("com.samsung.android.wonderland.wallpaper", component.packageName)
        // Home only: the system flag without the lock flag.
        val which = set[0][2] as Int
        // Only the system and lock bits are compared: a which value of 1 passes, while 3 (both) or
        // 2 (lock only) fails.
        assertEquals(WallpaperManager.FLAG_SYSTEM, which and (WallpaperManager.FLAG_SYSTEM or WallpaperManager.FLAG_LOCK))
    }

    @Test
    fun backInAnEmptyNewProjectDiscardsItAfterThePrompt() {
        val editor = t.open(null)
        // A new, empty project still prompts on back, rather than finishing at once.
        editor.onBackPressedDispatcher.onBackPressed()
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertTrue(prompt.isShowing)
        // The negative button discards the project, and the activity finishes.
        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        t.idle()
        assertTrue(editor.isFinishing)
    }
}
