package preview

import android.content.Context
import android.graphics.Bitmap
import android.graphics.ImageDecoder
import android.net.Uri
import android.text.TextUtils
import app.util2.DeviceUtil
import app.util2.DisplayUtils
import app.util2.FoldType
import app.util2.WallpaperUtils
import lockscreen.HomePreviewHeaderListener
import lockscreen.LockscreenSettings
import lockscreen.PreviewHeaderListener
import lockscreen.ScreenCaptureHelper
import java.io.IOException
import java.util.regex.Pattern
import lockscreen.WallpaperUtils as LockWallpaperUtils

/**
 * Bitmaps of the current lock and home screens for the editor previews: the system UI's keyguard
 * preview and the launcher's home preview, decoded at the requested size; the screen capture helper
 * stands in when a preview provider fails. (The preview role of the merged
 * app.wallpaper.util.WallpaperUtils, which stays out of the build.)
 */
object PreviewUtils {

    @JvmStatic
    fun loadLockPreview(context: Context, width: Int, height: Int): Bitmap? {
        val sb = StringBuilder("content://com.android.systemui.keyguard.image")
        // The query always ends with "&"; colour parameters are appended only when adaptive
        // colours are on and the stored value splits into exactly four ";"-separated parts.
        sb.append("/custom?width=$width&height=$height&")
        try {
            if (LockWallpaperUtils.isAdaptiveColorMode(context)) {
                val adaptiveColors = LockscreenSettings.lockClockAdaptiveColors.getValue(context) as String?
                if (!TextUtils.isEmpty(adaptiveColors)) {
                    val split: Array<String> = Pattern.compile(";").split(adaptiveColors)
                    if (split.size != 4) {
                        WallpaperUtils.logInfo("ImageLoadTask", "getLockPreviewUri: The length of adaptive colors is not 4!")
                    } else {
                        sb.append("color_main=" + split[0] + "&color_second=" + split[1] + "&color_bg_main=" + split[2] + "&color_bg_second=" + split[3])
                    }
                }
            }
        } catch (e: Exception) {
            WallpaperUtils.logInfo("ImageLoadTask", "getLockPreviewUri: " + e.message)
        }
        WallpaperUtils.logInfo("ImageLoadTask", "getLockPreviewUri: $sb")
        val source = ImageDecoder.createSource(context.contentResolver, Uri.parse(sb.toString()))
        return try {
            ImageDecoder.decodeBitmap(source, PreviewHeaderListener(0))
        } catch (e: Exception) {
            WallpaperUtils.logError("ImageLoadTask", "getLockPreviewBitmap: got error. use legacy$e")
            // Any decode failure falls back to the screen capture helper with mode 2.
            ScreenCaptureHelper.getPreviewBitmap(context, 2)
        }
    }

    private fun getHomePreviewUri(context: Context): Uri {
        val sb = StringBuilder("content://com.android.homescreen.home.WallpaperPreview")
        // The "/front_portrait" path is used only when lid wallpapers are supported and the lid
        // state is 0.
        if (LockWallpaperUtils.lidWallpaperSupported && LockWallpaperUtils.getLidState(context) == 0) {
            sb.append("/front_portrait")
        }
        WallpaperUtils.logInfo("ImageLoadTask", "getHomePreviewUri: $sb")
        return Uri.parse(sb.toString())
    }

    // True only on a FOLD device while the sub display is active.
    private fun isFoldDevice(): Boolean = DeviceUtil.bnrMode === FoldType.FOLD && DisplayUtils.isSubDisplay()

    @JvmStatic
    fun loadHomePreview(context: Context, width: Int, height: Int): Bitmap? {
        try {
            // Asking the launcher provider to build a fresh preview is best effort; a missing
            // provider or a failed call only logs, and decoding still goes ahead.
            if (context.packageManager.resolveContentProvider("com.sec.android.app.launcher.grid_control", 0) == null) {
                WallpaperUtils.logInfo("ImageLoadTask", "there is no provider for home preview")
            } else {
                val uri = Uri.Builder().scheme("content").authority("com.sec.android.app.launcher.grid_control")
                    .appendPath("preview").build()
                context.contentResolver.call(uri, "make_preview", null, null)
            }
        } catch (e: Exception) {
            WallpaperUtils.logWarning("ImageLoadTask", "fail to request home preview : " + e.message)
        }
        var decoded: Bitmap? = null
        try {
            val preview = ImageDecoder.decodeBitmap(
                ImageDecoder.createSource(context.contentResolver, getHomePreviewUri(context)),
                HomePreviewHeaderListener()
            )
            decoded = preview
            WallpaperUtils.logInfo(
                "ImageLoadTask",
                "getHomePreview isSubDisplay[" + DisplayUtils.isSubDisplay() + "] Size : " + preview.width + " x " + preview.height
            )
            // On the folded sub display a preview that is not tall enough is replaced by the
            // capture.
            if (!isFoldDevice() || !(preview.height / preview.width < 2.0f)) {
                return Bitmap.createScaledBitmap(preview, width, height, true)
            }
        } catch (e: Exception) {
            // Only IOException, NullPointerException and SecurityException fall back; any other
            // exception is rethrown.
            if (e !is IOException && e !is NullPointerException && e !is SecurityException) {
                throw e
            }
            WallpaperUtils.logError("ImageLoadTask", "getHomePreviewBitmap: got error. use legacy $e")
            // If decoding succeeded but a later step threw, the unscaled decoded bitmap is used.
            if (decoded != null) {
                return decoded
            }
        }
        // Reached when the preview is too short on the folded sub display, or when decoding
        // failed before any bitmap existed.
        return ScreenCaptureHelper.getPreviewBitmap(context, 1)
    }
}
