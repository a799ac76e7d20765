package app.restore

import android.content.Context
import app.util2.RestoreServiceTask
import app.util2.WallpaperUtils
import bnr.KeyValuePair
import wallpaper2.MultiActionConsumer
import java.io.File

/**
 * Kind 7: applies a restored `__metadata` file. Each `key=value` line goes to
 * [MultiActionConsumer] kind 5, which sets features and fills in the restore [tasks] (fold type of
 * the backup device, apply flags, recent projects).
 */
internal class RestoreRunnable(
    val file: File,
    val tasks: ArrayList<RestoreServiceTask>,
    val context: Context,
    val kind: Int,
) : Runnable {
    override fun run() {
        val consumer = MultiActionConsumer(5, tasks, context)
        file.forEachLine { line ->
            val separator = line.indexOf('=')
            if (separator <= 0) {
                return@forEachLine
            }
            WallpaperUtils.logDebug("BnRRestore", "metadata $line")
            consumer.accept(KeyValuePair(line.substring(0, separator), line.substring(separator + 1)))
        }
    }
}
