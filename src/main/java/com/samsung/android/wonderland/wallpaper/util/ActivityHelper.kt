package com.samsung.android.wonderland.wallpaper.util

import android.app.Activity
import android.content.Context

/** Setup a screen runs at the start of onCreate, before its content view is set. */
object ActivityHelper {
    /** The screens of this build need no setup beyond their own; kept as their common entry. */
    @JvmStatic
    fun prepare(activity: Activity, context: Context) {
    }
}
