package app.model.thumbnail

import android.content.Context
import cell.CellContent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/**
 * One entry of the project picker: name is the thumbnail's name in cache/thumbnails, path the
 * project file (or asset name). Default items (the import button and bundled projects) are never
 * deleted.
 */
class ListItem(
    @JvmField val name: String,
    @JvmField val path: String,
    @JvmField val isDefault: Boolean
) : CellContent {
    @JvmField
    var selected = false

    /** The project's name: the file name of path without its extension. */
    fun projectName(): String = path.substringAfterLast('/').substringBeforeLast('.')

    /**
     * The thumbnail FileListManager stored for this item, or null when there is none.
     */
    fun loadBitmap(context: Context): Bitmap? {
        val file = File(File(context.cacheDir, "thumbnails"), name)
        if (!file.isFile) {
            return null
        }
        return BitmapFactory.decodeFile(file.path)
    }

    override fun getTitle(): String = projectName()

    override fun getIcon(context: Context): Bitmap? = loadBitmap(context)
}
