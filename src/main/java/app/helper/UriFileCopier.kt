package app.helper

import android.content.Context
import android.net.Uri
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/** Copies of handed-over content into the app's own files. */
object UriFileCopier {

    /** Copies the content behind [uri] into [file], replacing it. */
    @JvmStatic
    @Throws(IOException::class)
    fun copyUriToFile(context: Context, uri: Uri, file: File) {
        val input = context.contentResolver.openInputStream(uri) ?: throw IOException("cannot open $uri")
        input.use { source ->
            FileOutputStream(file).use { source.copyTo(it) }
        }
    }
}
