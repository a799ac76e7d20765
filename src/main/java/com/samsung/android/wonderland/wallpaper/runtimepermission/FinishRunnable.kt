package com.samsung.android.wonderland.wallpaper.runtimepermission

import android.app.Activity

/** Closes [activity] when run (PermissionsActivity.finishWithDelay posts it). */
class FinishRunnable(private val activity: Activity) : Runnable {
    override fun run() {
        activity.finish()
    }
}
