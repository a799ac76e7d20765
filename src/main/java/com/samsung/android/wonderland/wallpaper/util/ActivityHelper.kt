package com.samsung.android.wonderland.wallpaper.util

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.WindowManager

/** Window set-up shared by the plain (non-Compose) screens, done in onCreate before their content. */
object ActivityHelper {
    /**
     * The screen draws its own system-bar backgrounds with a transparent status bar, so content
     * laid out behind the status bar (as the laboratory does) shows through it.
     */
    @JvmStatic
    fun prepare(activity: Activity, context: Context) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
