/*
 * Tests the application settings screen by tapping its rows by label through ComposeScreen and
 * then checking stored preferences, dialogs and alarms. All tests share one activity controller,
 * created with the test instance and destroyed in leave. The favourites switch must store its
 * feature flag and schedule an alarm for the next favourite. The breathing light dialog's switch
 * must be stored and reach the file. The change-time picker must store the hour and minute in the
 * favourites manager's scheme. The licence and notice rows must show their raw resource texts.
 */
package com.samsung.android.wonderland.wallpaper.settings.applicationsettings

import android.app.AlarmManager
import android.app.AlertDialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.widget.SeslToggleSwitch
import app.prefs.HarmonyPreferences
import app.project.AssetCache
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.R
import launch.ComposeScreen
import favorites.FavoriteWallpaperManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ApplicationSettingActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val controller = Robolectric.buildActivity(ApplicationSettingActivity::class.java).setup()

    @After
    fun leave() {
        // Destroys the activity only if the test has not already done so, as the favourites test
        // does.
        if (!controller.get().isDestroyed) controller.destroy()
    }

    /**
     * Reads a boolean from the FEATURE scheme with a default of false, so a key that was never
     * written reads as off.
     */
    private fun feature(key: String) = PreferencesHelper.getBooleanInScheme(app, WallpaperScheme.FEATURE, key, false)

    @Test
    fun favouritesSwitchIsStoredAndSchedulesTheNextFavourite() {
        // The favourites list holds one existing file path in the RELOADED_MAIN_SCREEN scheme.
        // With the feature off and the manager's primary instance cleared, tapping the row turns
        // the feature on.
        val sea = File(AssetCache(app).getDirectory(), "sea.wrf").apply { writeText("wrf") }
        PreferencesHelper.getEditor(app, WallpaperScheme.RELOADED_MAIN_SCREEN)
            .putStringSet("favorites_wallpaper_list", setOf(sea.path)).commit()
        PreferencesHelper.putBooleanInScheme(app, WallpaperScheme.FEATURE, "favorites_wallpaper", false)
        FavoriteWallpaperManager.primaryInstance = null
        ComposeScreen(controller.get()).use { it.tap(it.node(app.getString(R.string.app_settings_favorites))) }
        shadowOf(Looper.getMainLooper()).idle()

        assertTrue(feature("favorites_wallpaper"))
        // The pending intent of the next scheduled alarm carries the favourite's path under
        // "file_path". Here that is the only path in the list.
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        assertEquals(sea.path, shadowOf(alarm.operation).savedIntent.getStringExtra("file_path"))
        controller.destroy()
        // Destroying the controller leaves the manager's primary instance null.
        assertNull(FavoriteWallpaperManager.primaryInstance)
    }

    @Test
    fun breathingLightDialogStoresItsSwitch() {
        PreferencesHelper.putBooleanInScheme(app, WallpaperScheme.FEATURE, "icc_feature_breathe_animation_zoom_out", false)
        ComposeScreen(controller.get()).use { it.tap(it.node(app.getString(R.string.pref_title_breathe_light_zoom_animation))) }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<SeslToggleSwitch>(R.id.breathing_light_animation_setting).performClick()

        assertTrue(feature("icc_feature_breathe_animation_zoom_out"))
        // The next start (or the wallpaper's process) opens the store afresh and reads it back.
        (PreferencesHelper.getPreferences(app, WallpaperScheme.FEATURE) as HarmonyPreferences).commitTransactionsToFile()
        // A new HarmonyPreferences over the same prefs name only sees what was committed to the
        // file, so this read checks storage and not just the in-memory copy.
        val reopened = HarmonyPreferences(app, WallpaperScheme.FEATURE.prefsName)
        assertTrue(reopened.getBoolean("icc_feature_breathe_animation_zoom_out", false))
    }

    @Test
    fun changeTimeIsStoredInTheFavouritesScheme() {
        PreferencesHelper.putBooleanInScheme(app, WallpaperScheme.FEATURE, "favorites_wallpaper", true)
        ComposeScreen(controller.get()).use { it.tap(it.node(app.getString(R.string.app_settings_favorites_period))) }
        val dialog = ShadowDialog.getLatestDialog() as TimePickerDialog
        // Calling updateTime and then onClick with the positive button acts like a user confirming
        // 7:30. The defaults of 5 and 0 in the reads would show through if nothing had been
        // stored.
        dialog.updateTime(7, 30)
        dialog.onClick(dialog, DialogInterface.BUTTON_POSITIVE)

        // The scheme is taken from the favourites manager's primary instance, which must be
        // non-null by this point.
        val scheme = FavoriteWallpaperManager.primaryInstance!!.scheme
        assertEquals(7, PreferencesHelper.getIntInScheme(app, scheme, "favorites_period_hour", 5))
        assertEquals(30, PreferencesHelper.getIntInScheme(app, scheme, "favorites_period_minute", 0))
    }

    @Test
    fun licencesAndNoticeShowTheirTexts() {
        // Each pair links a row label to the raw resource whose full text the dialog opened by
        // that row must show as its message. The latest dialog after each tap is the one checked.
        for ((label, raw) in listOf(R.string.about_open_source_licenses to R.raw.open_source_licenses, R.string.app_settings_notice to R.raw.theme_preview_notice_hi)) {
            ComposeScreen(controller.get()).use { it.tap(it.node(app.getString(label))) }
            val text = app.resources.openRawResource(raw).use { String(it.readBytes()) }
            assertEquals(text, shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString())
        }
    }
}
