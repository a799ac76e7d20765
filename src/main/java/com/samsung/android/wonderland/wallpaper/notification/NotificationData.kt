package com.samsung.android.wonderland.wallpaper.notification

import android.graphics.Bitmap

/** One active notification as NotificationService keeps it: who posted it and what it shows. */
class NotificationData {
    var id: Int = 0
    var packageName: String? = null
    var appName: String? = null
    var icon: Bitmap? = null
    var color: Int = 0
    var title: String? = null
    var text: String? = null
    var subText: String? = null
}
