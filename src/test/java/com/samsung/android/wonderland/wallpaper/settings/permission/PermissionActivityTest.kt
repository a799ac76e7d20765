/*
 * Tests the permission screen in two modes. Started with no intent, it offers a button that opens
 * the system app details settings for this package. Started with extra_action_mode 1, it records
 * at once that the disclosure was shown, and its button requests READ_MEDIA_IMAGES with request
 * code 1023. A denied result cancels the screen with a toast and finishes it, and a granted result
 * returns RESULT_OK.
 */
package com.samsung.android.wonderland.wallpaper.settings.permission

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import com.samsung.android.wonderland.wallpaper.R
import launch.ComposeScreen
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PermissionActivityTest {
    /**
     * Builds the activity with the given intent if there is one, otherwise with the default launch
     * intent, and runs it through setup.
     */
    private fun start(intent: Intent? = null) =
        (if (intent == null) Robolectric.buildActivity(PermissionActivity::class.java)
        else Robolectric.buildActivity(PermissionActivity::class.java, intent)).setup().get()

    @Test
    fun refusedPermissionScreenOpensTheAppSettings() {
        val activity = start()
        ComposeScreen(activity).use { it.tap(it.node(activity.getString(R.string.storage_access_request_permission_button))) }

        val next = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next.action)
        // The data is a package URI for this app, so the settings screen opens on this app's
        // details.
        assertEquals(Uri.fromParts("package", activity.packageName, null), next.data)
    }

    @Test
    fun disclosureRequestsTheMediaPermissionAndARefusalCancels() {
        val intent = Intent().putExtra("extra_action_mode", 1)
        val activity = start(intent)
        // The disclosure flag in permission_prefs is already true right after setup, before any
        // tap.
        assertTrue(activity.getSharedPreferences("permission_prefs", Context.MODE_PRIVATE).getBoolean("permission_disclosure_shown", false))
        ComposeScreen(activity).use { it.tap(it.node(activity.getString(R.string.important_permission_button))) }

        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1023, request.requestCode)
        assertArrayEquals(arrayOf("android.permission.READ_MEDIA_IMAGES"), request.requestedPermissions)
        activity.onRequestPermissionsResult(1023, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertEquals(activity.getString(R.string.permission_denied), ShadowToast.getTextOfLatestToast())
        assertTrue(activity.isFinishing)

        // A second activity gets the grant result directly, reusing the permissions array of the
        // first request, with no tap needed first.
        val granted = start(intent)
        granted.onRequestPermissionsResult(1023, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertEquals(Activity.RESULT_OK, shadowOf(granted).resultCode)
    }
}
