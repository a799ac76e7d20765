package com.samsung.android.wonderland.wallpaper.runtimepermission

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The buttons of the refused-permission dialog: the positive one opens the app's system settings
 * page, where the permission can still be granted; either way the asking activity closes.
 */
class PermissionRequestCallback(private val activity: Activity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            activity.startActivity(
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null))
            )
        }
        activity.finish()
    }
}
