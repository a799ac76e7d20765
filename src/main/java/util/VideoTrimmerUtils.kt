package util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Builds the request to the external video trimmer (package com.samsung.app.newtrim); the trimmed
 * video comes back as the result's data URI.
 */
object VideoTrimmerUtils {
    const val TRIM_PACKAGE = "com.samsung.app.newtrim"

    @JvmStatic
    fun createTrimIntent(context: Context, videoUri: Uri): Intent =
        Intent(Intent.ACTION_EDIT).apply {
            setDataAndType(videoUri, context.contentResolver.getType(videoUri) ?: "video/*")
            setPackage(TRIM_PACKAGE)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
}
