package com.samsung.android.wonderland.wallpaper.runtimepermission

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import com.samsung.android.wonderland.wallpaper.R

/** The dialog shown when permissions were refused for good (the system no longer asks for them). */
object PermissionDialogHelper {
    /** Names the refused [permissions] and offers the app's settings page; [callback] gets the button pressed. */
    fun showDialog(activity: Activity, callback: DialogInterface.OnClickListener, permissions: ArrayList<String>) {
        val names = permissions.joinToString("\n") { it.substringAfterLast('.') }
        AlertDialog.Builder(activity)
            .setMessage(activity.getString(R.string.permissions_refused_message) + "\n\n" + names)
            .setPositiveButton(R.string.permissions_open_settings, callback)
            .setNegativeButton(android.R.string.cancel, callback)
            .setOnCancelListener { activity.finish() }
            .show()
    }
}
