package app.util2

import android.renderscript.RenderScript

/** Receives the messages of the blur script run by [BitmapUtils] and logs them. */
class ImageStoreHolder : RenderScript.RSMessageHandler() {
    override fun run() {
        WallpaperUtils.logDebug("BitmapUtils", "RenderScript message id=$mID length=$mLength")
    }
}
