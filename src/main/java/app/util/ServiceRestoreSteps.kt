package app.util

import android.content.Context
import app.util2.RestoreServiceTask
import app.util2.WallpaperUtils
import java.io.File

/** Steps of a restore of active wallpaper services. */
internal object ServiceRestoreSteps {

    /** Queues the restore of one backed-up service file (`.wrf` is a transition wallpaper). */
    @JvmStatic
    fun restoreServiceFile(fileName: String, context: Context, file: File, tasks: ArrayList<RestoreServiceTask>) {
        val task = RestoreServiceTask(file, fileName.endsWith(".wrf"))
        if (!tasks.contains(task)) {
            tasks.add(task)
        }
        WallpaperUtils.logInfo("BnRRestore", "queued restore of service file $fileName (${tasks.size} queued)")
    }

    @JvmStatic
    fun finishRestore(context: Context) {
        WallpaperUtils.logInfo("BnRRestore", "restore finished")
    }
}
