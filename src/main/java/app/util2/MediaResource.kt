/*
 * Describes a wallpaper resource file as either a video or an image. It answers its type name and
 * its storage directory from kind, and the AOD flag selects the sub-display directory.
 */
package app.util2

import android.content.Context
import java.io.File
import lockscreen.ServiceHelperBase
import wallpaper2.LandingHost

class MediaResource(
    context: Context,
    file: File,
    displayResolver: LandingHost,
    val kind: Int
) : ServiceHelperBase(context, file, displayResolver) {
    /**
     * Only kind 1 reports "Video"; every other value reports "Image".
     */
    val typeName = if (kind == 1) "Video" else "Image"
    override fun getResourceType(): String = typeName

    override fun getResourceDirectory(context: Context, aodMode: Boolean): File {
        // Only kind 0 uses the image directory; any other kind uses a private videos directory.
        return if (kind == 0) {
            BitmapUtils.getImageDirectory(context, aodMode)
        } else {
            context.getDir(
                if (aodMode) "videos_sub_display" else "videos",
                Context.MODE_PRIVATE
            )
        }
    }
}
