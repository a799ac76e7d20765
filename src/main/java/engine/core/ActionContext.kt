package engine.core

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Build
import android.net.Uri
import android.view.View
import android.widget.Toast
import app.fonts.TextStyleListener
import app.layer2.TextSettingsPanel
import app.model.LayerState
import app.util2.BitmapUtils
import app.util2.DeviceUtil
import app.util2.FoldType
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GradientTextView
import metadata.constant.TypefaceStore
import java.io.File
import java.io.IOException

/**
 * Two roles under one name. kind 2: gallery access for the editors - whether the app may read
 * images, asking for that permission (request code 1023, through [activity]) and whether the gallery
 * app can be opened; [flag] is kept as given. The (file, fromDevice) role restores one backed-up
 * wallpaper resource file into the app's image or video directory (see [restore]). kind 1 (layer,
 * panel): the text dialog's result for a text layer, written into [layer], whose bitmap is drawn again.
 */
class ActionContext(val kind: Int, val flag: Boolean) : TextStyleListener {
    var activity: Activity? = null
    var context: Context? = null
    var file: File? = null
    var fromDevice: FoldType? = null

    constructor(file: File, fromDevice: FoldType?) : this(RESTORE, false) {
        this.file = file
        this.fromDevice = fromDevice
    }

    var layer: LayerState? = null
    var panel: TextSettingsPanel? = null

    constructor(kind: Int, layer: LayerState, panel: TextSettingsPanel) : this(kind, false) {
        this.layer = layer
        this.panel = panel
    }

    override fun onTextStyleChanged(accepted: Boolean, text: String?, bold: Boolean, italic: Boolean, underline: Boolean, strikethrough: Boolean, font: String?) {
        val target = layer ?: return
        if (!accepted || text.isNullOrEmpty()) return
        target.imageKey = text
        target.isBold = bold
        target.isItalic = italic
        target.isUnderline = underline
        target.isStrikethrough = strikethrough
        target.textKey = font
        // The layer's bitmap is rendered again as the wizard's text result is (1080 wide).
        val manager = panel?.layerManager ?: return
        val view = GradientTextView(manager.context)
        view.text = text
        view.setTypeface(TypefaceStore.getInstance(manager.context).getTypeface(font),
            (if (bold) Typeface.BOLD else 0) or (if (italic) Typeface.ITALIC else 0))
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.AT_MOST))
        manager.updateLayerBitmaps(target.id, view.getBitmap(), null)
    }

    /**
     * Copies the backed-up resource [file] (content read from [uri]) into the resource directory:
     * "video_*" files into the videos directory, others into the images directory. A "sub_" name
     * prefix marks a cover-screen file and is dropped. A backup from a fold device restored on
     * another kind moves cover-screen files to the main directories; a backup from another kind
     * restored on a fold device moves main files to the cover-screen directories. Throws on failure.
     */
    fun restore(context: Context, uri: Uri) {
        val source = file ?: throw IOException("no file to restore")
        var name = source.name
        var sub = name.startsWith(SUB_PREFIX)
        if (sub) name = name.removePrefix(SUB_PREFIX)
        val thisDevice = DeviceUtil.bnrMode
        if (fromDevice == FoldType.FOLD && thisDevice != FoldType.FOLD) {
            sub = false
        } else if (thisDevice == FoldType.FOLD && fromDevice != FoldType.FOLD) {
            sub = true
        }
        val dir = if (name.startsWith("video_")) {
            context.getDir(if (sub) "videos_sub_display" else "videos", Context.MODE_PRIVATE)
        } else {
            BitmapUtils.getImageDirectory(context, sub)
        }
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        input.use { stream -> File(dir, name).outputStream().use { stream.copyTo(it) } }
    }

    private val permission: String
        get() = if (Build.VERSION.SDK_INT >= 33) "android.permission.READ_MEDIA_IMAGES" else "android.permission.READ_EXTERNAL_STORAGE"

    fun hasPermission(): Boolean {
        val ctx = context ?: activity ?: return false
        return ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
    }

    fun requestPermission() {
        activity?.requestPermissions(arrayOf(permission), REQUEST_CODE_PERMISSION)
    }

    fun isGalleryAvailable(): Boolean {
        val ctx = context ?: activity ?: return false
        return try {
            ctx.packageManager.getApplicationInfo(GALLERY_PACKAGE, 0).enabled
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }

    fun showUnavailableMessage() {
        val ctx = context ?: activity ?: return
        Toast.makeText(ctx, R.string.gallery_not_available, Toast.LENGTH_SHORT).show()
    }

    companion object {
        const val RESTORE = -1
        const val SUB_PREFIX = "sub_"
        const val REQUEST_CODE_PERMISSION = 1023
        const val GALLERY_PACKAGE = "com.sec.android.gallery3d"
    }
}
