/*
 * Tests the storage permission flow of PermissionsActivity. On start it requests
 * WRITE_EXTERNAL_STORAGE with request code 1. A denial shows an AlertDialog whose positive button
 * opens the app details settings and finishes the activity. A grant finishes the activity
 * directly.
 */
package com.samsung.android.wonderland.wallpaper.runtimepermission

import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PermissionsActivityTest {
    private val storage = "android.permission.WRITE_EXTERNAL_STORAGE"

    @Test
    fun permissionRefusedForGoodOffersTheAppSettings() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        // setup() triggers the request, and the shadow records it as the last requested
        // permission.
        val request = shadowOf(activity).lastRequestedPermission
        assertEquals(1, request.requestCode)
        assertArrayEquals(arrayOf(storage), request.requestedPermissions)

        // The denial is delivered by hand, with the same code and permission, and the dialog's
        // positive button is then clicked.
        activity.onRequestPermissionsResult(1, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_DENIED))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The settings intent is only recorded once the main looper has run its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(activity).nextStartedActivity.action)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun grantedPermissionCloses() {
        val activity = Robolectric.buildActivity(PermissionsActivity::class.java).setup().get()
        activity.onRequestPermissionsResult(1, arrayOf(storage), intArrayOf(PackageManager.PERMISSION_GRANTED))
        assertTrue(activity.isFinishing)
    }
}
