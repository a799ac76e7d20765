package backup

import android.content.Context
import app.util2.ApplyFlag
import app.util2.BackupInfo
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperServiceUtils
import java.io.File

/** State of the backup in progress: its thread, the files to copy and their total size. */
object BackupState {
    @JvmField
    var backupThread: Thread? = null

    @JvmField
    val pendingFiles = ArrayList<File>()

    @JvmField
    var totalBytes: Long = 0L

    /**
     * Adds the backup of the active wallpaper services of one screen to [list]. One service on
     * both home and lock screen is backed up once as HOME_AND_LOCK; otherwise the home and the
     * lock service are backed up each with its own flag.
     */
    @JvmStatic
    fun collectActiveWallpapers(context: Context, list: ArrayList<BackupInfo>, isCover: Boolean) {
        val home = WallpaperServiceUtils.getActiveScheme(context, isCover, ApplyFlag.HOME_ONLY)
        val lock = WallpaperServiceUtils.getActiveScheme(context, isCover, ApplyFlag.LOCK_ONLY)
        if (home != null && home == lock) {
            list.add(WallpaperBackupHelper.buildBackupInfo(context, isCover, ApplyFlag.HOME_AND_LOCK))
            return
        }
        if (home != null) {
            list.add(WallpaperBackupHelper.buildBackupInfo(context, isCover, ApplyFlag.HOME_ONLY))
        }
        if (lock != null) {
            list.add(WallpaperBackupHelper.buildBackupInfo(context, isCover, ApplyFlag.LOCK_ONLY))
        }
    }
}
