package app.intent

import android.content.Context
import android.content.Intent
import android.net.Uri
import document.DocumentStorageAccessHelper

/** The files a restore request hands over. */
object IntentUtils {
    /** The request's document uris (see DocumentStorageAccessHelper.getPathUris). */
    @JvmStatic
    fun getUris(context: Context, intent: Intent): List<Uri> = DocumentStorageAccessHelper.getPathUris(context, intent)
}
