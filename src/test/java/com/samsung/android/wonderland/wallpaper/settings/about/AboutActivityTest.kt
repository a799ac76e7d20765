/*
 * Tests the about screen. It must show the package's version name, and it must copy files returned
 * for request code 105 into the asset cache directory under their own names. A single picked file,
 * passed as the result's data, finishes the screen with RESULT_OK. A cancelled pick leaves the
 * screen open, and a result carrying a clip copies every item in it.
 */
package com.samsung.android.wonderland.wallpaper.settings.about

import android.app.Activity
import android.content.ClipData
import android.content.Intent
import android.net.Uri
import app.project.AssetCache
import launch.ComposeScreen
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AboutActivityTest {
    @Test
    fun showsTheVersionOfThePackage() {
        val app = RuntimeEnvironment.getApplication()
        // The version name is set on the shadow package info before the activity is built, so the
        // screen shows it. The check only needs some text that ends in " 4.2.1".
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "4.2.1"
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        ComposeScreen(activity).use { screen ->
            val texts = screen.texts()
            assertTrue(texts.toString(), texts.contains(activity.getString(com.samsung.android.wonderland.wallpaper.R.string.about)))
            assertTrue(texts.toString(), texts.any { it.endsWith(" 4.2.1") })
        }
    }

    @Test
    fun importsThePickedFileOfRequest105AndFinishes() {
        // The picked file is written to the cache dir and read back from the asset cache directory
        // under the same name, which checks both the name and the contents of the import.
        val picked = File(RuntimeEnvironment.getApplication().cacheDir, "sky.wlf").apply { writeText("layers") }
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT)
        activity.startActivityForResult(pick, 105)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))

        assertEquals("layers", File(AssetCache(activity).getDirectory(), "sky.wlf").readText())
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun importsEveryPickedFileAndStaysOpenWhenThePickIsCancelled() {
        val dir = RuntimeEnvironment.getApplication().cacheDir
        val picks = listOf("a.wlf", "b.wrf").map { Uri.fromFile(File(dir, it).apply { writeText(it) }) }
        val activity = Robolectric.buildActivity(AboutActivity::class.java).setup().get()
        val pick = Intent(Intent.ACTION_OPEN_DOCUMENT)
        activity.startActivityForResult(pick, 105)
        // A cancelled result carries no data and must not finish the activity.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)

        // newRawUri creates the first clip item and addItem appends the second, so both files
        // arrive in one result through clipData instead of data. Each file's contents equal its
        // own name, so reading them back checks names and contents together.
        val clip = ClipData.newRawUri("", picks[0]).apply { addItem(ClipData.Item(picks[1])) }
        activity.startActivityForResult(pick, 105)
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, Intent().apply { clipData = clip })
        assertEquals(listOf("a.wlf", "b.wrf"), picks.map { File(AssetCache(activity).getDirectory(), it.lastPathSegment!!).readText() })
    }
}
