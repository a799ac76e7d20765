/*
 * Defers one restore step as a no-argument function, and mode picks which step runs when it is
 * invoked. The task constructor stores a RestoreServiceTask and a Context; modes 0 to 4 import the
 * task's backup file through WallpaperServiceUtils.importAndSetWallpaper, using the apply type
 * found from the task's flag. The callback constructor fixes mode at 5 and reuses target and
 * context for two optional Boolean callbacks. reloaded is passed on to the import, or to a
 * callback as its value.
 */
package app.util2

import android.content.Context

internal class RestoreRuleAction : () -> Unit {
    /**
     * createTaskByRule passes 0 to 4 for its rules; any other value takes the callback branch.
     */
    val mode: Int
    /**
     * Holds a RestoreServiceTask or the callback, depending on the constructor, and context
     * likewise holds a Context or the fallback. The casts in invoke therefore need mode to match
     * the constructor that was used.
     */
    val target: Any?
    val reloaded: Boolean
    val context: Any?

    constructor(callback: ((Boolean) -> Unit)?, fallback: ((Boolean) -> Unit)?, value: Boolean) {
        this.mode = 5
        this.target = callback
        this.reloaded = value
        this.context = fallback
    }

    constructor(task: RestoreServiceTask, context: Context, reloaded: Boolean, mode: Int) {
        this.mode = mode
        this.target = task
        this.context = context
        this.reloaded = reloaded
    }

    override fun invoke() {
        when (this.mode) {
            // Modes 0 to 2 pass a fixed fourth argument: modes 0 and 2 pass false, and mode 1
            // passes true.
            0 -> {
                val task: RestoreServiceTask = this.target as RestoreServiceTask
                val context = this.context as Context
                var path = task.backupFile.path
                val applyType = WallpaperBackupHelper.findApplyTypeByValue(task.flag)
                WallpaperServiceUtils.importAndSetWallpaper(path, context, applyType, true.not(), this.reloaded)
            }
            1 -> {
                val task: RestoreServiceTask = this.target as RestoreServiceTask
                val context = this.context as Context
                var path = task.backupFile.path
                val applyType = WallpaperBackupHelper.findApplyTypeByValue(task.flag)
                WallpaperServiceUtils.importAndSetWallpaper(path, context, applyType, true, this.reloaded)
            }
            2 -> {
                val task: RestoreServiceTask = this.target as RestoreServiceTask
                val context = this.context as Context
                var path = task.backupFile.path
                val applyType = WallpaperBackupHelper.findApplyTypeByValue(task.flag)
                WallpaperServiceUtils.importAndSetWallpaper(path, context, applyType, false, this.reloaded)
            }
            // Modes 3 and 4 pass whether the backup file is a sub file, so this one call serves
            // both the one-to-one rule and the legacy rule.
            3 -> {
                val task: RestoreServiceTask = this.target as RestoreServiceTask
                val context = this.context as Context
                var path = task.backupFile.path
                val applyType = WallpaperBackupHelper.findApplyTypeByValue(task.flag)
                WallpaperServiceUtils.importAndSetWallpaper(path, context, applyType, task.isSubFile, this.reloaded)
            }
            4 -> {
                val task: RestoreServiceTask = this.target as RestoreServiceTask
                val context = this.context as Context
                var path = task.backupFile.path
                val applyType = WallpaperBackupHelper.findApplyTypeByValue(task.flag)
                WallpaperServiceUtils.importAndSetWallpaper(path, context, applyType, task.isSubFile, this.reloaded)
            }
            else -> {
                val callback = this.target as ((Boolean) -> Unit)?
                val fallback = this.context as ((Boolean) -> Unit)?
                val value = this.reloaded
                // The callback gets value as it is; without a callback, the fallback gets the
                // negated value, and if both are null, !! throws NullPointerException.
                if (callback != null) {
                    callback.invoke(value)
                } else {
                    fallback!!.invoke(!value)
                }
            }
        }
    }
}
