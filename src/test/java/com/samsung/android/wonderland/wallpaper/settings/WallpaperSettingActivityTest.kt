package com.samsung.android.wonderland.wallpaper.settings

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import android.app.Activity
import android.graphics.Bitmap
import android.view.View
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity
import java.io.File
import java.io.FileDescriptor
import android.system.Os
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.time.Duration
import org.robolectric.shadows.ShadowLog
import android.net.Uri
import java.io.IOException
import java.io.InputStream

/** Robolectric's Os.dup gives no descriptor, which ExifInterface(FileDescriptor) needs; the same one serves here. */
@Implements(Os::class)
class DupShadow {
    companion object {
        @JvmStatic @Implementation
        fun dup(fd: FileDescriptor): FileDescriptor = fd
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingActivityTest {
    private fun open(path: String?, sample: Boolean = false): WallpaperSettingActivity {
        ShadowLog.stream = System.out
        // No launcher here: its home-preview provider fails as a missing provider does.
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerInputStream(
            Uri.parse("content://com.android.homescreen.home.WallpaperPreview"),
            object : InputStream() { override fun read(): Int = throw IOException("no provider") })
        val intent = Intent(RuntimeEnvironment.getApplication(), WallpaperSettingActivity::class.java)
        if (path != null) {
            intent.putExtra("import_file_path", path)
            intent.putExtra("import_is_sample", sample)
        }
        val activity = Robolectric.buildActivity(WallpaperSettingActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Idles the main looper until [done] holds, while IO-dispatcher work finishes. */
    private fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            idle()
        }
    }

    /** A gallery item: a PNG of the given size. */
    private fun galleryImage(name: String, width: Int, height: Int): Uri {
        val file = File(RuntimeEnvironment.getApplication().cacheDir, "$name.png")
        file.outputStream().use {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        return Uri.fromFile(file)
    }

    /** Runs the wizard the editor started, picking [image] in the gallery, and hands its result back. */
    private fun runWizard(editor: WallpaperSettingActivity, image: Uri) {
        val request = shadowOf(editor).nextStartedActivityForResult
        assertEquals(LayerSetupActivity::class.java.name, request.intent.component!!.className)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_IMAGES")
        val wizard = Robolectric.buildActivity(LayerSetupActivity::class.java, request.intent).setup().get()
        idle()
        val gallery = shadowOf(wizard).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, gallery.intent.action)
        shadowOf(wizard).receiveResult(gallery.intent, Activity.RESULT_OK, Intent().setData(image))
        idle()
        assertTrue(wizard.isFinishing)
        shadowOf(editor).receiveResult(request.intent, shadowOf(wizard).resultCode, shadowOf(wizard).resultIntent)
        idle()
    }

    @Test
    fun backgroundImageIsAddedThroughTheWizardsResult() {
        val editor = open(null)
        assertEquals(1, editor.layerManager.lockDepth)
        // The panel's click guard counts from boot; the gallery image option is the bg_sticker view.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        editor.findViewById<View>(R.id.bg_sticker).performClick()
        runWizard(editor, galleryImage("bg", 64, 96))
        waitFor { editor.layerManager.layers.isNotEmpty() }
        val layers = editor.layerManager.layers
        assertEquals(1, layers.size)
        assertEquals(1, layers[0].mediaType)
        assertEquals(64, layers[0].bitmap!!.width)
    }
}
