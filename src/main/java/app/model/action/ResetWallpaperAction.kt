/*
 * Runs as a no-argument callback. It first calls WallpaperServiceUtils.getSchemeFlagsForAll with
 * the scheme's sub-screen value and the given flags. It then applies the wallpaper through one of
 * two activity types, chosen by kind. Kind 0 logs and calls applyWallpaper with only the apply
 * flag. Any other kind shows a progress dialog and passes both scheme and flag to
 * applyWallpaperSelection.
 */
package app.model.action

import androidx.appcompat.app.AppCompatActivity
import app.util2.ApplyFlag
import app.util2.Logger
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.R

/**
 * Resets the current wallpapers for [scheme] and [flags], then applies [applyFlag]; [kind] selects the activity.
 */
class ResetWallpaperAction(
    val outer: AppCompatActivity,
    val scheme: WallpaperScheme,
    val flags: LinkedHashSet<ApplyFlag>,
    val applyFlag: ApplyFlag,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                val activity = outer as ReloadedWallpaperSettingActivity
                val isSubScreen = scheme.isSubScreen
                // The set becomes a list in insertion order, which LinkedHashSet preserves.
                val flagList = flags.toList()
                // A one-element list, so the utility call covers only this scheme's screen.
                val singleSubscreen = listOf(isSubScreen)
                WallpaperServiceUtils.getSchemeFlagsForAll(activity.applicationContext, singleSubscreen, flagList)
                Logger.logInfo("WallpaperSettingActivity", "Reset Current Wallpapers isSubScreen:${scheme.isSubScreen} flags: $flags")
                activity.applyWallpaper(applyFlag)
            }
            else -> {
                val activity = outer as WallpaperSettingActivity
                val isSubScreen = scheme.isSubScreen
                val flagList = flags.toList()
                val singleSubscreen = listOf(isSubScreen)
                WallpaperServiceUtils.getSchemeFlagsForAll(activity.applicationContext, singleSubscreen, flagList)
                // The progress dialog is shown before the apply call starts.
                activity.dialogs.showProgressDialog(R.string.reloaded_progress_saving, 3)
                activity.applyWallpaperSelection(scheme, applyFlag)
            }
        }
    }
}
