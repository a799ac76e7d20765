/*
 * Shared helpers for wallpaper data. They include logging wrappers that prefix every tag with
 * "Wonderland [tag]" and a temp directory on external app storage. They also cover private video
 * directories, video import, and cleanup checked against the layer preferences of active schemes.
 * The rest handle resource restore, SHA-256 hashing and a power-saving AOD check. Cleanup relies
 * on listVideoFiles and getOrCreateFile resolving the same directory names for a given aodMode.
 */
package app.util2

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings
import android.util.Log
import app.model.thumbnail.BasePickerActivity
import app.wallpaper.WallpaperException
import engine.core.ActionContext
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object WallpaperUtils {
    @JvmStatic
    fun formatParam(param: String?, key: String?, value: String): String {
        return buildString {
            if (param != null) {
                append("$param:")
            }
            append("$key=$value")
        }
    }

    var activeSettings: IpcServerListener? = null
    val schemeHelper = WallpaperServiceUtils

    val deviceModelName: String
        get() {
            val model = Build.MODEL
            // The pattern is removed at its first occurrence anywhere in the model string, not
            // only at the start.
            return "SAMSUNG-".toRegex().replaceFirst(model, "")
        }

    @JvmStatic
    fun getFileNameWithoutExtension(filePath: String): String {
        val fileName = File(filePath).name
        val dotIndex = fileName.lastIndexOf('.')
        return if (dotIndex == -1) {
            fileName
        } else {
            fileName.substring(0, dotIndex)
        }
    }

    @Throws(WallpaperException::class, IOException::class)
    @JvmStatic
    fun createTempFile(context: Context, fileNameWithExtension: String): File {
        val tempDir = context.getExternalFilesDir("__temp_for_service")
            ?: throw WallpaperException("Cannot get temporal directory!")
        if (!tempDir.exists()) {
            tempDir.mkdir()
        }
        val tmpFile = File(tempDir, fileNameWithExtension)
        if (tmpFile.exists()) {
            if (!tmpFile.delete()) {
                throw WallpaperException("Cannot delete previous temp file!")
            }
        } else {
            if (!tmpFile.createNewFile()) {
                throw WallpaperException("Cannot create new temporal file! ($fileNameWithExtension)")
            }
        }
        logDebug("BnRActiveWallpaper", "created temp file ${tmpFile.path}")
        return tmpFile
    }

    @JvmStatic
    fun listVideoFiles(context: Context, aodMode: Boolean): ArrayList<File>? {
        val videoDirectory = context.getDir(if (aodMode) "videos_sub_display" else "videos", Context.MODE_PRIVATE)
        return if (videoDirectory.isDirectory) {
            videoDirectory.listFiles()?.filterTo(ArrayList()) {
                it.name.startsWith("video_") && it.extension.isEmpty()
            }
        } else {
            null
        }
    }

    @JvmStatic
    fun getOrCreateFile(context: Context, dirName: String?, fileName: String): File {
        val dir = context.getDir(dirName, Context.MODE_PRIVATE)
        if (!dir.exists() || !dir.isDirectory) {
            dir.mkdir()
        }
        return File(dir, fileName)
    }

    @JvmStatic
    fun saveVideoToStorage(context: Context?, srcUri: Uri?, dirName: String?, fileName: String): Uri? {
        if (context == null || srcUri == null) return null
        val file = getOrCreateFile(context, dirName, fileName)
        try {
            context.contentResolver.openInputStream(srcUri).use { inputStream ->
                logDebug(
                    "VideoUtils",
                    "saveVideoToStorage srcUri = $srcUri, export file  = $file"
                )
                Files.copy(inputStream, file.toPath(), StandardCopyOption.REPLACE_EXISTING)
            }
        } catch (e: FileNotFoundException) {
            logError("VideoUtils", "FileNotFoundException $e")
            return null
        }
        return Uri.fromFile(file)
    }

    @JvmStatic
    fun cleanupUnusedVideos(context: BasePickerActivity, aodMode: Boolean) {
        val activeSchemes = WallpaperServiceUtils.getActiveSchemes(context, listOf(aodMode))
        val fileNamesInUse = mutableSetOf<String>()
        activeSchemes.forEach { scheme: WallpaperScheme ->
            val totalLayerCount = PreferencesHelper.getIntInScheme(
                context,
                scheme,
                "total_layer_count",
                0
            )
            for (layerIndex in 0 until totalLayerCount) {
                val type = PreferencesHelper.getIntInScheme(
                    context,
                    scheme,
                    "layer_type_$layerIndex",
                    0
                )
                if (type == 1) {
                    val fileName = PreferencesHelper.getStringInScheme(
                        context,
                        scheme,
                        "video_file_name_$layerIndex"
                    )?.takeIf { it.isNotEmpty() } ?: "video_$layerIndex"
                    fileNamesInUse.add(fileName)
                } else if (type == 5) {
                    fileNamesInUse.add(
                        PreferencesHelper.getStringInScheme(
                            context,
                            scheme,
                            "video_file_name_$layerIndex"
                        )?.takeIf { it.isNotEmpty() } ?: "video_$layerIndex"
                    )
                }
            }
        }
        var unusedVideos =
            listVideoFiles(context, aodMode)?.toList()?.map { it.name } ?: emptyList<String>()
        unusedVideos = unusedVideos.filter { !fileNamesInUse.contains(it) }.toSet().toList()
        // The delete path is rebuilt with getOrCreateFile under the same directory name, so it
        // points at the listed file.
        listVideoFiles(context, aodMode)?.forEach { if (unusedVideos.contains(it.name)) getOrCreateFile(context, if (aodMode) "videos_sub_display" else "videos", it.name).delete() }
        // "video_data" is removed separately unless some layer names it.
        if (!fileNamesInUse.contains("video_data")) {
            getOrCreateFile(
                context,
                if (aodMode) "videos_sub_display" else "videos",
                "video_data"
            ).delete()
        }
    }

    @JvmStatic
    fun restoreResourceFile(context: Context, file: File, uri: Uri, fromDevice: FoldType?) {
        logInfo(
            "BnRActiveWallpaper",
            "restoreResourceFilesForOriginal: Processing file=${file.name}, fromDevice=$fromDevice"
        )
        try {
            ActionContext(file, fromDevice).restore(
                context,
                uri
            )
        } catch (e: Exception) {
            logErrorWithThrowable(
                "BnRActiveWallpaper",
                "restoreResourceFilesForOriginal: Failed to restore ${file.name}",
                e
            )
        }
    }

    @Throws(IOException::class, NoSuchAlgorithmException::class)
    @JvmStatic
    fun computeSha256(file: File): ByteArray {
        val buffer = ByteArray(8192)
        val digest = MessageDigest.getInstance(
            "SHA-256"
        )
        file.inputStream().use {
            do {
                val bytesRead = it.read(buffer)
                if (bytesRead <= 0) {
                    break
                }
                digest.update(buffer, 0, bytesRead)
            } while (true)
        }
        return digest.digest()
    }

    @JvmStatic
    fun logInfo(tag: String, msg: String?): Int {
        // Unlike the other wrappers, logInfo returns Log.i's result.
        return Log.i("Wonderland [$tag]", msg)
    }

    @JvmStatic
    fun logWarning(tag: String, msg: String?) {
        Log.w("Wonderland [$tag]", msg)
    }

    @JvmStatic
    fun logError(tag: String, msg: String?) {
        Log.e("Wonderland [$tag]", msg)
    }

    @JvmStatic
    fun logErrorWithThrowable(tag: String, msg: String?, t: Throwable?) {
        Log.e("Wonderland [$tag]", msg, t)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String?) {
        Log.d("Wonderland [$tag]", msg)
    }

    @JvmStatic
    fun isPowerSaveAodMode(context: Context): Boolean {
        val powerManager =
            context.getSystemService(Context.POWER_SERVICE) as PowerManager
        val powerSaveMode: Boolean =
            powerManager.isPowerSaveMode
        val psmAodSetting = Settings.Global.getString(
            context.contentResolver,
            "psm_always_on_display_mode"
        )
        // a missing setting counts as enabled; otherwise the first comma separated value decides
        val aodMode: Boolean =
            if (psmAodSetting != null) {
                psmAodSetting.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().firstOrNull() == "1"
            } else {
                true
            }
        logInfo(
            "SettingUtils",
            "isPowerSaveMode : $powerSaveMode psmAODMode : $aodMode"
        )
        return powerSaveMode && aodMode
    }
}
