/*
 * Builds the lists behind a file chooser: user project files in the AssetCache directory and
 * bundled assets that match an extension. Each is paired with a thumbnail extracted from the
 * project zip into the cache. Results go into two companion lists shared by every instance.
 * buildFileList clears and refills them, and getFileList returns the same path list object.
 * Thumbnails go to cacheDir/thumbnails and, for .wrf files, also to cacheDir/symbolic_thumbnails,
 * and a cached file with the expected name is reused.
 */
package app.settings.panel

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import app.model.thumbnail.ListItem
import app.project.AssetCache
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.about.AboutActivity
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.zip.ZipInputStream

class FileListManager(val context: Context) {

    companion object {
        /**
         * Chooser items, starting with the import button. Shared across instances and rebuilt by
         * buildFileList.
         */
        private val thumbnailItems = ArrayList<ListItem>()
        /**
         * Paths of user files only, in the same order as their items. Bundled assets are not added
         * here.
         */
        private val customFilePaths = ArrayList<String>()
    }

    /**
     * Appends user files of one extension, newest first, then bundled assets of that extension,
     * creating missing thumbnails along the way. The extension includes its dot and is matched
     * case-sensitively, so "scene.wlf" matches ".wlf" but "scene.WLF" does not.
     */
    private fun scanThumbnails(extension: String) {
        val thumbDir = AssetCache(context).getDirectory()
        // Returns without scanning assets when the directory cannot be listed.
        val allFiles = thumbDir.listFiles() ?: return

        val filteredFiles = ArrayList<File>()
        for (file in allFiles) {
            if ("." + file.extension == extension) {
                filteredFiles.add(file)
            }
        }

        val files = filteredFiles.toTypedArray()
        if (files == null) {
            return
        }
        val cacheDir = context.cacheDir
        val thumbnailDir = File(cacheDir, "thumbnails")
        if (!thumbnailDir.exists() || !thumbnailDir.isDirectory) {
            thumbnailDir.mkdir()
        }
        val cachedNames = thumbnailDir.list()
        if (files.size > 1) {
            // Newest first.
            files.sortWith(compareByDescending<File> { it.lastModified() })
        }
        for (file in files) {
            val path = file.path
            // Generate a unique identifier for the file
            val uniqueName = file.nameWithoutExtension + file.lastModified()
            // Search for existing thumbnail enity
            var thumbnailIndex = -1
            // Names in a directory are unique, so at most one can match. return@forEachIndexed
            // only moves on to the next name.
            cachedNames?.forEachIndexed { index, name ->
                if (name == uniqueName) {
                    thumbnailIndex = index
                    return@forEachIndexed
                }
            }
            // A cache file with the matching name is kept as is. When none matches, both
            // thumbnails are generated, the symbol one only for .wrf.
            if (cachedNames != null && thumbnailIndex >= 0) {
                if (!TextUtils.equals(cachedNames[thumbnailIndex], uniqueName)) {
                    val thumbnailFile = File(thumbnailDir, cachedNames[thumbnailIndex])
                    thumbnailFile.delete()
                    createThumbnail(path, uniqueName)
                    createSymbolThumbnail(path, uniqueName, extension)
                }
            } else {
                createThumbnail(path, uniqueName)
                createSymbolThumbnail(path, uniqueName, extension)
            }
            // Add the thumbnail and file path to the respective lists
            val listItem = ListItem(uniqueName, path, false)
            thumbnailItems.add(listItem)
            customFilePaths.add(path)
        }
        // Scan for asset files
        try {
            // Only the assets root is listed.
            val assetFiles = context.assets.list("")
            if (assetFiles == null) {
                return
            }
            for (file in assetFiles) {
                // ignoreCase false keeps asset matching case-sensitive, as for user files.
                if (file.endsWith(extension, false)) {
                    val cacheDir = context.cacheDir
                    val thumbnailDir = File(cacheDir, "thumbnails")
                    if (!thumbnailDir.exists() || !thumbnailDir.isDirectory) {
                        thumbnailDir.mkdir()
                    }
                    val cachedNames = thumbnailDir.list()
                    // If the cache directory cannot be listed, the asset is neither extracted nor
                    // added as an item.
                    if (cachedNames != null) {
                        copyAssetThumbnail(file, cachedNames, thumbnailDir)
                    }
                    val symbolicThumbnailDir = File(cacheDir, "symbolic_thumbnails")
                    if (!symbolicThumbnailDir.exists() || !symbolicThumbnailDir.isDirectory) {
                        symbolicThumbnailDir.mkdir()
                    }
                    var symbolNames = symbolicThumbnailDir.list()
                    if (symbolNames != null) {
                        copyAssetSymbol(extension, file, symbolNames, symbolicThumbnailDir)
                    }
                }
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the content behind inputUri into the AssetCache directory under the last segment of
     * the URI path, overwriting a file of that name. The path must be non-null or !! throws. Read
     * and write errors are logged, not rethrown, and both streams are closed in finally, so a
     * failed copy can leave a partial file.
     */
    fun copyToCache(activity: AboutActivity, inputUri: Uri) {
        val inputFile = File(inputUri.path!!)
        var outputFile = File(AssetCache(context).getDirectory(), inputFile.name)
        val inputStream = activity.contentResolver.openInputStream(inputUri)
        if (inputStream == null) {
            WallpaperUtils.logError("FileUtils", "InputStream is null")
            return
        }
        var outputStream: OutputStream? = BufferedOutputStream(FileOutputStream(outputFile))
        try {
            // Copies in 32 KB chunks until read returns -1 at the end of the stream.
            val buffer = ByteArray(32768)
            while (true) {
                val bytesRead = inputStream.read(buffer)
                if (bytesRead != -1) {
                    outputStream?.write(buffer, 0, bytesRead)
                } else {
                    break
                }
            }
        } catch (e: Exception) {
            WallpaperUtils.logError("FileUtils", "cpStream ex: " + e.message)
        } finally {
            outputStream?.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    WallpaperUtils.logError("FileUtils", "OutputStream close exception")
                }
            }
            inputStream.let {
                try {
                    it.close()
                } catch (e: IOException) {
                    WallpaperUtils.logError("FileUtils", "OutputStream close exception")
                }
            }
        }
    }

    /**
     * Rebuilds both lists and returns the shared path list itself, so a later build changes what
     * the caller holds. The thumbnail count includes the import button, so it is at least one.
     */
    fun getFileList(filter: FileSource?): ArrayList<String> {
        buildFileList(filter)
        val paths = customFilePaths
        if (paths.isEmpty()) {
            WallpaperUtils.logInfo("FileListManager", "There is no file made file by user")
        }
        val thumbnailSize = thumbnailItems.size
        val pathsSize = paths.size
        WallpaperUtils.logInfo(
            "FileListManager",
            "thumbnail list = $thumbnailSize, custom list = $pathsSize"
        )
        return paths
    }

    /**
     * With no filter, .wlf is scanned before .wrf. That gives the order: import button, user .wlf
     * files, .wlf assets, user .wrf files, .wrf assets.
     */
    fun buildFileList(filter: FileSource?): ArrayList<ListItem> {
        thumbnailItems.clear()
        customFilePaths.clear()

        val addButton = context.getString(R.string.import_button)
        // The button item uses its label as both name and path, with the true flag that assets
        // also get.
        thumbnailItems.add(ListItem(addButton, addButton, true))

        if (filter == null) {
            scanThumbnails(".wlf")
            scanThumbnails(".wrf")
        } else {
            scanThumbnails(filter.extension)
        }
        return thumbnailItems
    }

    /**
     * Extracts the symbol thumbnail of a bundled .wrf asset unless a file named after the asset is
     * already in symbolDir, in which case the opened stream is just closed. Other types return
     * before any stream is opened.
     */
    @Throws(IOException::class)
    fun copyAssetSymbol(
        fileType: String,
        assetName: String,
        thumbnailNames: Array<String>,
        symbolDir: File,
    ) {
        var symbolIndex = -1
        val symbolStream: InputStream
        if (fileType == ".wrf") {
            symbolStream = context.assets.open(assetName)
            thumbnailNames.forEachIndexed { index, name ->
                if (name == assetName) {
                    symbolIndex = index
                    return@forEachIndexed
                }
            }
        } else {
            return
        }
        if (symbolIndex >= 0) {
            if (!TextUtils.equals(thumbnailNames[symbolIndex], assetName)) {
                val oldFile = File(symbolDir, thumbnailNames[symbolIndex])
                oldFile.delete()
                saveSymbolThumbnail(symbolStream, assetName, null)
            } else {
                symbolStream.close()
            }
        } else {
            saveSymbolThumbnail(symbolStream, assetName, fileType)
        }
    }

    /**
     * Extracts the asset's thumbnail unless a file with the asset's name already exists, in which
     * case the opened stream is closed. Either way the asset is appended as an item.
     */
    @Throws(IOException::class)
    fun copyAssetThumbnail(assetName: String, thumbnailNames: Array<String>, assetsDir: File) {
        val thumbnailStream = context.assets.open(assetName)
        var thumbnailIndex = -1
        thumbnailNames.forEachIndexed { index, name ->
            if (name == assetName) {
                thumbnailIndex = index
                return@forEachIndexed
            }
        }
        if (thumbnailIndex >= 0) {
            if (!TextUtils.equals(thumbnailNames[thumbnailIndex], assetName)) {
                val oldFile = File(assetsDir, thumbnailNames[thumbnailIndex])
                oldFile.delete()
                saveThumbnail(thumbnailStream, assetName)
            } else {
                thumbnailStream.close()
            }
        } else {
            saveThumbnail(thumbnailStream, assetName)
        }
        val listItem = ListItem(assetName, assetName, true)
        thumbnailItems.add(listItem)
    }

    /**
     * Writes only when inputName is ".wrf". Any other value, including null, leaves the cache
     * untouched.
     */
    private fun saveSymbolThumbnail(
        symbolStream: InputStream,
        outputName: String,
        inputName: String?,
    ) {
        if (inputName == ".wrf") {
            val cacheDir = context.cacheDir
            val symbolDir = File(cacheDir, "symbolic_thumbnails")
            if (!symbolDir.exists() || !symbolDir.isDirectory) {
                symbolDir.mkdir()
            }
            saveStream(
                symbolStream,
                "image_symbol_thumbnail",
                symbolDir.absolutePath,
                outputName
            )
            return
        }
    }

    /**
     * Reads the project from a file path, and only .wrf files get a symbol thumbnail.
     */
    private fun createSymbolThumbnail(inputPath: String, outputName: String, fileType: String) {
        if (fileType == ".wrf") {
            val cacheDir = context.cacheDir
            val symbolDir = File(cacheDir, "symbolic_thumbnails")
            if (!symbolDir.exists() || !symbolDir.isDirectory) {
                symbolDir.mkdir()
            }
            saveFile(
                inputPath,
                "image_symbol_thumbnail",
                symbolDir.absolutePath,
                outputName
            )
            return
        }
    }

    /**
     * Extracts the image_thumbnail entry into cacheDir/thumbnails, creating the directory first if
     * needed.
     */
    fun saveThumbnail(thumbnailStream: InputStream, outputName: String) {
        val cacheDir = context.cacheDir
        val thumbnailDir = File(cacheDir, "thumbnails")
        if (!thumbnailDir.exists() || !thumbnailDir.isDirectory) {
            thumbnailDir.mkdir()
        }
        saveStream(
            thumbnailStream,
            "image_thumbnail",
            thumbnailDir.absolutePath,
            outputName
        )
    }

    /**
     * File-path counterpart of saveThumbnail, writing under the caller's unique name.
     */
    private fun createThumbnail(inputPath: String, outputName: String) {
        val cacheDir = context.cacheDir
        val thumbnailDir = File(cacheDir, "thumbnails")
        if (!thumbnailDir.exists() || !thumbnailDir.isDirectory) {
            thumbnailDir.mkdir()
        }
        saveFile(
            inputPath,
            "image_thumbnail",
            thumbnailDir.absolutePath,
            outputName
        )
    }

    /**
     * Writes the entry entryName of the project zip read from stream to dirPath/outputName.
     * Nothing is written when the project has no such entry.
     */
    private fun saveStream(stream: InputStream, entryName: String, dirPath: String, outputName: String) {
        try {
            // use closes the zip stream, and with it the given stream, whether extraction
            // succeeds, finds no match or fails.
            ZipInputStream(stream).use { zip ->
                var entry = zip.nextEntry
                while (entry != null) {
                    // Matches on the entry's last path segment, so a nested entry such as
                    // "x/image_thumbnail" also counts. Only the first match is written.
                    if (File(entry.name).name == entryName) {
                        // copyTo reads only the current entry's bytes.
                        FileOutputStream(File(dirPath, outputName)).use { zip.copyTo(it) }
                        return
                    }
                    entry = zip.nextEntry
                }
            }
        } catch (e: IOException) {
            // Errors are logged and swallowed, and a partly written output file can remain.
            WallpaperUtils.logError("FileListManager", "cannot extract $entryName: $e")
        }
    }

    /**
     * saveStream for a project file given by path.
     */
    private fun saveFile(inputPath: String, entryName: String, dirPath: String, outputName: String) {
        try {
            // Opening the file can throw FileNotFoundException, an IOException caught here, so a
            // missing project is only logged.
            saveStream(FileInputStream(inputPath), entryName, dirPath, outputName)
        } catch (e: IOException) {
            WallpaperUtils.logError("FileListManager", "cannot open $inputPath: $e")
        }
    }
}
