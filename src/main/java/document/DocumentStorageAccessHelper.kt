package document

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.DocumentsContract
import app.util2.WallpaperUtils
import org.json.JSONObject
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.IOException

/**
 * Storage Access Framework side of backup and restore: the document uris a request hands over
 * and copies of files into document folders.
 */
object DocumentStorageAccessHelper {
    private const val TAG = "BnRDocumentStorageAccessHelper"

    /**
     * The request's document uris: the SAVE_PATH_URIS list, else the "docUri" of each entry of
     * the "dataList" array in the JSON file named by SAVE_URIS_FILE.
     */
    @JvmStatic
    fun getPathUris(context: Context, intent: Intent): ArrayList<Uri> {
        var uriStrings: ArrayList<String>? = intent.getStringArrayListExtra("SAVE_PATH_URIS")
        if (uriStrings.isNullOrEmpty()) {
            val listFile = intent.getStringExtra("SAVE_URIS_FILE")
            if (listFile != null) {
                uriStrings = ArrayList()
                try {
                    val json = context.contentResolver.openInputStream(Uri.parse(listFile))?.bufferedReader()?.use { it.readText() }
                    if (json != null) {
                        val dataList = JSONObject(json).getJSONArray("dataList")
                        for (i in 0 until dataList.length()) {
                            uriStrings.add(dataList.getJSONObject(i).getString("docUri"))
                        }
                    }
                } catch (e: Exception) {
                    WallpaperUtils.logErrorWithThrowable(TAG, "getPathUris", e)
                }
            }
        }
        val uris = ArrayList<Uri>()
        uriStrings?.forEach { uris.add(Uri.parse(it)) }
        WallpaperUtils.logInfo(TAG, "getPathUris [${uris.size}]")
        return uris
    }

    /** Copies a file, or a directory tree, into the document folder [parentUri]; the number of files copied. */
    @JvmStatic
    fun copyDocumentTree(context: Context, parentUri: Uri, file: File): Int {
        if (file.isDirectory) {
            val directoryUri = createDocument(context, parentUri, file.name, DocumentsContract.Document.MIME_TYPE_DIR) ?: return 0
            return file.listFiles()?.sumOf { copyDocumentTree(context, directoryUri, it) } ?: 0
        }
        if (!file.exists()) {
            return 0
        }
        val documentUri = createDocument(context, parentUri, file.name, "") ?: return 0
        return try {
            val out = context.contentResolver.openOutputStream(documentUri) ?: return 0
            BufferedOutputStream(out).use { stream -> FileInputStream(file).use { it.copyTo(stream) } }
            1
        } catch (e: IOException) {
            WallpaperUtils.logWarning(TAG, "copyFileToFileUri src[$file], dst[$documentUri] ${e.message}")
            0
        }
    }

    private fun createDocument(context: Context, parentUri: Uri, displayName: String, mimeType: String): Uri? = try {
        DocumentsContract.createDocument(context.contentResolver, parentUri, mimeType, displayName)
    } catch (e: FileNotFoundException) {
        WallpaperUtils.logError(TAG, "createFile() Exception + ${e.message}")
        null
    }
}
