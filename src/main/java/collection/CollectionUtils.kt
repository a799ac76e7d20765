package collection

import android.content.Context
import android.provider.Settings

object CollectionUtils {
    /** The device id the error reports carry: the app-scoped Android id. */
    @JvmStatic
    fun getDeviceId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
