/*
 * Gathers backup data for the active wallpaper service. buildBackupInfo finds the active scheme,
 * loads its configuration into a LayerManager and exports it into a temp file named by
 * makeTempWonderlandFile. It then prepends the resource files returned by collectBackupFiles. The
 * object also maps file names, package names and integers to schemes or flags, checks free space
 * in two directories and picks a default scheme for the current display.
 */
package app.util2

import android.content.Context
import android.os.StatFs
import app.project.AssetCache
import app.project.ProjectExporter
import app.settings.panel.LayerManager
import app.util2.WallpaperUtils.createTempFile
import app.util2.WallpaperUtils.logError
import app.util2.WallpaperUtils.logErrorWithThrowable
import app.util2.WallpaperUtils.logInfo
import app.wallpaper.WallpaperException
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

object WallpaperBackupHelper {

    /**
     * With no active scheme this returns an empty BackupInfo. files is set only when the export
     * left the temp file in place, while serviceApplyType is set whenever a scheme exists, even if
     * the export failed.
     */
    fun buildBackupInfo(context: Context, subDisplay: Boolean, applyTypeParam: ApplyFlag?): BackupInfo {
        val backupInfo = BackupInfo()

        val scheme = WallpaperServiceUtils.getActiveScheme(context, subDisplay, applyTypeParam)
        if (scheme != null) {
            backupInfo.scheme = scheme
            logInfo(
                "BnRActiveWallpaper", "start building backup files" +
                        " scheme=$scheme subDisplay=$subDisplay"
            )
            val files = mutableListOf<File>()
            val project = LayerManager(context)
            logInfo(
                "BnRActiveWallpaper",
                "found active service (sub:${scheme.isSubDisplay()}, reloaded: ${scheme.isReloaded()}, flag:$applyTypeParam)"
            )
            // Configs must be loaded before the exporter is given the project, since export reads
            // from it.
            project.loadConfigs(scheme)
            try {
                // A failure to create the temp file is absorbed inside makeTempWonderlandFile as
                // null. Exceptions from export or collectBackupFiles land in the catch below and
                // leave files null.
                val tmpWonderFile = makeTempWonderlandFile(context, scheme, applyTypeParam)
                if (tmpWonderFile != null) {
                    val projectExporter = ProjectExporter(context)
                    projectExporter.context = context
                    projectExporter.project = project
                    projectExporter.filePath = tmpWonderFile.path // destination of the exported wallpaper data
                    projectExporter.export(false)
                    if (!tmpWonderFile.exists()) {
                        logError("BnRActiveWallpaper", "Failed to backup file for service!")
                    } else {
                        files.addAll(collectBackupFiles(context, scheme))
                        // Resource files come first and the exported file is always last in the
                        // list.
                        files.add(tmpWonderFile)
                        // The cast succeeds because mutableListOf creates a java.util.ArrayList.
                        backupInfo.files = files as ArrayList<File>
                        logInfo("BnRActiveWallpaper", "building wallpaper service data files done (${backupInfo.files?.size})")
                    }
                } else {
                    logInfo("BnRActiveWallpaper", "No active wonderland wallpaper (subDisplay:$subDisplay)")
                }
            } catch (e: Exception) {
                logError("BnRActiveWallpaper", e.message)
            }
            // An explicit flag wins; otherwise the scheme's stored "wallpaper_apply_type" is used,
            // defaulting to 3.
            backupInfo.serviceApplyType = applyTypeParam?.value ?: PreferencesHelper.getIntInScheme(
                context, scheme,
                "wallpaper_apply_type",
                3
            )
        }
        return backupInfo
    }

    @Throws(WallpaperException::class, IOException::class)
    fun collectBackupFiles(context: Context, scheme: WallpaperScheme): ArrayList<File> {
        val subDisplay = scheme.isSubDisplay()
        val backupFiles = ArrayList<File>()
        if (!scheme.isReloaded()) {
            // Collect image and video resource files
            val list = mutableListOf<File>()
            // A missing image directory, or a failed listing, yields null and adds no images.
            val dirZips = BitmapUtils.getImageDirectory(context, subDisplay).let {
                if (it.isDirectory)
                    it.listFiles()?.filter { file -> BitmapUtils.isLayerImageFile(file) }
                else null
            }
            if (dirZips != null) list.addAll(dirZips)
            val videoFiles = WallpaperUtils.listVideoFiles(context, subDisplay)
            if (videoFiles != null) list.addAll(videoFiles)
            // Sub display files are backed up as temp copies prefixed with "sub_"
            for (subFile in list) {

                // Sub-display files are copied into the temp directory as "sub_<name>";
                // main-display files are returned at their original path.
                val subFileBackup =
                    if (subDisplay) {
                        val subFileCopy = createTempFile(context, "sub_" + subFile.name)
                        FileUtils.copyFile(subFile, subFileCopy)
                        subFileCopy
                    } else subFile
                backupFiles.add(subFileBackup)
            }
        }
        return backupFiles
    }

    /**
     * Returns the first scheme whose fileName matches exactly, or null.
     */
    fun findSchemeByFileName(fileName: String): WallpaperScheme? {
        return WallpaperScheme.values().firstOrNull { it.fileName == fileName }
    }

    /**
     * Null when no ServiceEntry has this package name.
     */
    fun findSchemeByPackageName(packageName: String): WallpaperScheme? {
        val serviceName = ServiceEntry.entries.firstOrNull {
            it.packageName == packageName
        }?.scheme
        return serviceName
    }

    /**
     * Never returns null: an unknown value is logged and mapped to HOME_AND_LOCK.
     */
    fun findApplyTypeByValue(value: Int): ApplyFlag {
        return ApplyFlag.entries.firstOrNull { it.value == value } ?: run {
            logError("WallpaperServiceUtils", "invalid flag by integer type: $value. using ${ApplyFlag.HOME_AND_LOCK}")
            ApplyFlag.HOME_AND_LOCK
        }
    }

    /**
     * The external cache directory is checked only if the internal one passes, so both must hold
     * more than 30 MB for a true result.
     */
    fun hasEnoughStorage(context: Context): Boolean {
        // The internal path is the parent of the directory getDir returns.
        val internalStoragePath = context.getDir(null, Context.MODE_PRIVATE).parentFile!!.path
        val haveInternalStorageSpace = hasEnoughSpace(internalStoragePath)
        if (haveInternalStorageSpace) {
            val externalStoragePath = AssetCache(context).getDirectory().absolutePath
            return hasEnoughSpace(externalStoragePath)
        }
        return haveInternalStorageSpace
    }

    fun hasEnoughSpace(path: String): Boolean {
        // A path StatFs rejects counts as having enough space, so this returns true.
        val statFs: StatFs? = try {
            StatFs(path)
        } catch (e: IllegalArgumentException) {
            logErrorWithThrowable("FileUtils", "isSpaceAvailable: error : $path", e)
            return true
        }
        val blockSize = statFs!!.blockSizeLong
        val availableBlocks = statFs.availableBlocksLong
        // Integer division rounds down, so 4096-byte blocks with 10,000 available give 40,960,000
        // bytes and 39 MB, which passes. Exactly 30 MB fails because the comparison is strict.
        val freeMb: Long = (blockSize * availableBlocks) / (1024 * 1024)

        val limitSpaceMb = 30L
        val isAvailable = limitSpaceMb < freeMb
        logInfo(
            "FileUtils",
            "isSpaceAvailable: $path: free $freeMb MB required $limitSpaceMb MB / result $isAvailable"
        )
        return isAvailable
    }

    fun getDefaultScheme(reloaded: Boolean): WallpaperScheme {
        // The display check picks sub or main and the reloaded flag picks the family, giving four
        // possible schemes.
        val hasSubScreen = DisplayUtils.isSubDisplay()
        return if (reloaded) {
            if (hasSubScreen) WallpaperScheme.RELOADED_SUB_SCREEN else WallpaperScheme.RELOADED_MAIN_SCREEN
        } else {
            if (hasSubScreen) WallpaperScheme.DEFAULT_SUB_SCREEN else WallpaperScheme.DEFAULT
        }
    }

    /**
     * The prefix depends on sub display and LOCK_ONLY, and the extension on reloaded. A
     * sub-display, LOCK_ONLY, reloaded scheme gives "__temp_bnr_sub_lock.wrf". Any other flag,
     * including null, adds no "_lock". Failure is logged and returned as null, not thrown.
     */
    fun makeTempWonderlandFile(context: Context, scheme: WallpaperScheme, applyTypeParam: ApplyFlag?): File? {
        val subDisplay = scheme.isSubDisplay()
        val applyType = applyTypeParam
        val fileNamePrefix = if (subDisplay) {
            if (applyType == ApplyFlag.LOCK_ONLY)
                "__temp_bnr_sub_lock"
            else
                "__temp_bnr_sub"
        } else {
            if (applyType == ApplyFlag.LOCK_ONLY)
                "__temp_bnr_lock"
            else
                "__temp_bnr"
        }
        val fileExtension = if (scheme.isReloaded())
            ".wrf"
        else
            ".wlf"
        val fileName = "$fileNamePrefix$fileExtension"

        val tmpFile = try {
            logInfo("BnRActiveWallpaper", "makeTempWonderlandFileForService file=$fileName")
            createTempFile(context, fileName)
        } catch (e: Exception) {
            logError("BnRActiveWallpaper", e.message)
            null
        }
        return tmpFile
    }
}
