package app.util2

/** What a running restore shares between its steps. */
object BackupConstants {
    /**
     * The recent project (file stem) of each scheme named by the restored metadata; an import of
     * the scheme's active service file takes its stem from here.
     */
    @JvmField
    val pendingRecentProjectStems = HashMap<WallpaperScheme, String>()

    /**
     * Backup names of active wallpaper services' files (see WallpaperBackupHelper.makeTempWonderlandFile):
     * main or sub screen, home (and lock) or lock only.
     */
    @JvmField
    val activeServiceNames = listOf("__temp_bnr", "__temp_bnr_lock", "__temp_bnr_sub", "__temp_bnr_sub_lock")
}
