/*
 * Checks under Robolectric that the wallpaper chooser answers a tap on either option with
 * RESULT_OK, a set_wallpaper_type extra and finishing, and that it finishes when paused.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.app.Activity
import android.view.View
import com.samsung.android.wonderland.wallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WallpaperChooserActivityTest {
    @Test
    fun returnsHomeOrHomeAndLock() {
        // Each label is paired with the set_wallpaper_type value expected for it; each pass builds
        // a fresh activity, since a tap finishes the one before.
        for ((label, type) in listOf(R.string.wallpaper_chooser_home_screen to 1, R.string.wallpaper_chooser_home_and_lock_screens to 3)) {
            val activity = Robolectric.buildActivity(WallpaperChooserActivity::class.java).setup().get()
            val found = ArrayList<View>()
            // FIND_VIEWS_WITH_TEXT matches views whose text contains the label, ignoring case;
            // single() fails if there is no match or more than one.
            activity.window.decorView.findViewsWithText(found, activity.getString(label), View.FIND_VIEWS_WITH_TEXT)
            found.single().performClick()

            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            assertEquals(type, shadowOf(activity).resultIntent.getIntExtra("set_wallpaper_type", 0))
            assertTrue(activity.isFinishing)
        }
    }

    @Test
    fun leavingTheChooserCloses() {
        val controller = Robolectric.buildActivity(WallpaperChooserActivity::class.java).setup().pause()
        assertTrue(controller.get().isFinishing)
    }
}
