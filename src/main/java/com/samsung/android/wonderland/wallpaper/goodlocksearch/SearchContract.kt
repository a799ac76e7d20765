package com.samsung.android.wonderland.wallpaper.goodlocksearch

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent

/**
 * What the host app's search reads from SearchProvider: the row columns (the last one is the deep
 * link DeepLinkActivity receives as intent_data), and the way back to that search.
 */
object SearchContract {
    private const val HOST_PACKAGE = "com.samsung.android.goodlock"

    @JvmField
    val COLUMNS = arrayOf("title", "subtitle", "icon", "keyword", "extra", "intent_data")

    /** Opens the host app again (its launch entry), where the search started; nothing when it is not installed. */
    @JvmStatic
    fun launch(activity: Activity) {
        val intent = activity.packageManager.getLaunchIntentForPackage(HOST_PACKAGE) ?: return
        try {
            activity.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            return
        }
        activity.finish()
    }
}
