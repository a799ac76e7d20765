/*
 * Mutable carrier for one backup: its scheme, the files to save and the service apply type, all
 * null by default.
 */
package app.util2

import java.io.File

data class BackupInfo(var scheme: WallpaperScheme? = null,
                      var files: ArrayList<File>? = null,
                      var serviceApplyType: Int? = null)
