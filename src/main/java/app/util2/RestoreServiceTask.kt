/*
 * Holds one backup file to restore and decides how to apply it from the fold type it was backed up
 * on and this device's fold type. createTaskByRule looks up the rule for the pair (fromState,
 * toState), wraps the matching step in a RestoreRuleAction stored as currentTask, and runs it at
 * once. It reads fromState and flag, so any change to them has to come before that call. Equality
 * and hashing use only backupFile and isReloaded.
 */
package app.util2

import android.content.Context
import java.io.File

internal class RestoreServiceTask(val backupFile: File, val isReloaded: Boolean) {
    var fromState: app.util2.FoldType? = null
    /**
     * Read once at construction from DeviceUtil.bnrMode, the fold type found by its companion
     * init.
     */
    val toState = app.util2.DeviceUtil.bnrMode
    var currentTask :(()-> Unit)? = null
    /**
     * Turned into an apply type by WallpaperBackupHelper.findApplyTypeByValue; it stays 3 unless
     * it is set.
     */
    var flag: Int = 3


    /**
     * When true, createTaskByRule returns before it builds or runs anything.
     */
    var skipRestore = false

    companion object {
        // Restore rule for each (backup device type, current device type) pair.
        val rules = hashMapOf<Pair<app.util2.FoldType?, app.util2.FoldType>, app.util2.RestoreRule>().apply {
            put(Pair(app.util2.FoldType.BAR, app.util2.FoldType.BAR), app.util2.RestoreRule.MAIN_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.BAR, app.util2.FoldType.FLIP), app.util2.RestoreRule.MAIN_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.BAR, app.util2.FoldType.FOLD), app.util2.RestoreRule.MAIN_TO_SUB_ONLY)
            put(Pair(app.util2.FoldType.FLIP, app.util2.FoldType.BAR), app.util2.RestoreRule.MAIN_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.FLIP, app.util2.FoldType.FLIP), app.util2.RestoreRule.MAIN_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.FLIP, app.util2.FoldType.FOLD), app.util2.RestoreRule.MAIN_TO_SUB_ONLY)
            put(Pair(app.util2.FoldType.FOLD, app.util2.FoldType.BAR), app.util2.RestoreRule.SUB_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.FOLD, app.util2.FoldType.FLIP), app.util2.RestoreRule.SUB_TO_MAIN_ONLY)
            put(Pair(app.util2.FoldType.FOLD, app.util2.FoldType.FOLD), app.util2.RestoreRule.ONE_TO_ONE)
        }
    }

    /**
     * Only the base name is compared, so a sub file is recognised whatever its extension.
     */
    val isSubFile = backupFile.nameWithoutExtension == "__temp_bnr_sub"
            || backupFile.nameWithoutExtension == "__temp_bnr_sub_lock"

    fun createTaskByRule(context: Context) {

        if(skipRestore) return

        // A null fromState matches no key, so action is null, the else branch logs an error, and
        // the legacy check below then applies.
        val action = rules[Pair(fromState, toState)]
        // Whether the name contains .wrf anywhere becomes the reloaded flag for each action,
        // rather than isReloaded.
        val importedToRestoreWallpaper = backupFile.name.contains(".wrf")
        currentTask =  when(action) {
            app.util2.RestoreRule.MAIN_TO_MAIN_ONLY -> {
                // Under this rule only main files get an action (onto the main screen). For a sub
                // file currentTask stays null.
                if(!isSubFile) RestoreRuleAction(this, context, importedToRestoreWallpaper, 0) else null
            }
            // MAIN_TO_SUB_ONLY also acts on main files only, using mode 1.
            app.util2.RestoreRule.MAIN_TO_SUB_ONLY -> {
                if(!isSubFile) RestoreRuleAction(this, context, importedToRestoreWallpaper,1) else null
            }
            // SUB_TO_MAIN_ONLY acts on sub files only, using mode 2.
            app.util2.RestoreRule.SUB_TO_MAIN_ONLY -> {
                if(isSubFile) RestoreRuleAction(this, context, importedToRestoreWallpaper,2) else null
            }
            app.util2.RestoreRule.ONE_TO_ONE -> {
                // ONE_TO_ONE acts on both kinds of file, and mode 3 passes isSubFile on.
                RestoreRuleAction(this, context, importedToRestoreWallpaper, 3)
            }
            else -> {
                WallpaperUtils.logError(
                    "BnRActiveWallpaper",
                    "undefined BnR rule"
                )
                null
            }
        }

        // A known fromState whose rule skipped this file leaves currentTask null; only an unknown
        // origin falls back to the legacy mode 4.
        if(fromState == null && currentTask == null) {
            WallpaperUtils.logWarning("BnRActiveWallpaper",  "this is from old wonderland app. using legacy rule on restore task.")
            currentTask = RestoreRuleAction(this, context, importedToRestoreWallpaper,4)
        }

        WallpaperUtils.logInfo("BnRActiveWallpaper",   "createTaskByRule: skipRestore=$skipRestore, action=$action from ${fromState}(sub=$isSubFile) to $toState) flag=${app.util2.WallpaperBackupHelper.findApplyTypeByValue(flag)} isReloaded=$importedToRestoreWallpaper")
        // The chosen action runs right here on the calling thread, and a null task does nothing.
        currentTask?.invoke()
    }


    /**
     * fromState, flag and the other mutable fields are ignored, so tasks with the same file and
     * isReloaded are equal even in different states, which matches hashCode.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            other !is app.util2.RestoreServiceTask -> false
            backupFile != other.backupFile -> false
            isReloaded != other.isReloaded -> false
            else -> true
        }
    }

    override fun hashCode(): Int {
        var result = backupFile.hashCode()
        result = 31 * result + isReloaded.hashCode()
        return result
    }

    override fun toString(): String {
        return "RestoreServiceTask(backupFile=$backupFile, isReloaded=$isReloaded)"
    }
}
