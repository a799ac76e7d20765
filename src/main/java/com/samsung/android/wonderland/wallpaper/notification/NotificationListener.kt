package com.samsung.android.wonderland.wallpaper.notification

/** Told by NotificationService each time its list of active notifications is rebuilt. */
fun interface NotificationListener {
    fun onNotificationsUpdated(notifications: ArrayList<NotificationData>)
}
