/*
 * Runnable that carries out one follow-up step on the setting activity, picked by kind. Kinds 3
 * and 4 are the apply actions handed to the apply-target dialog by SettingsClickListener. Kind 1
 * and unknown kinds close the page dialog and finish the activity. Kinds 2 and 5 both return to
 * preview mode, differing only in whether the dialog is dismissed first. Kinds 6 and 7 both
 * advance the dialog page.
 */
package app.model.action

import android.graphics.drawable.BitmapDrawable
import android.widget.Toast
import app.bridge.RoleAdapter
import app.util2.ApplyFlag
import app.util2.BitmapUtils
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.R

/**
 * Deferred actions of [ReloadedWallpaperSettingActivity]; [kind] selects the action.
 */
class SettingsTask(val outer: ReloadedWallpaperSettingActivity, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                // Without bitmapA the image is left as it is, but the button states are still
                // refreshed.
                outer.viewModel.bitmapA?.let {
                    outer.binding.imageSwitcher.setImageDrawable(
                        BitmapDrawable(
                            outer.getResources(), BitmapUtils.createBlurredBitmap(outer.getBaseContext(), it)
                        )
                    )
                }
                outer.updateButtonStates()
            }
            1 -> {
                val settingResetMsg = outer.getString(R.string.settings_reset_message)
                // The previous toast is cancelled and the new one kept in the shared
                // RoleAdapter.lastToast, so repeated resets show only the latest message.
                RoleAdapter.lastToast?.cancel()
                val toast = Toast.makeText(outer, settingResetMsg, Toast.LENGTH_LONG)
                RoleAdapter.lastToast = toast
                toast?.show()
                outer.settingDialogs?.dismissPageDialog()
                outer.finish()
            }
            2 -> {
                outer.settingDialogs.dismissPageDialog()
                outer.showPreviewMode()
            }
            3 -> {
                outer.applyWallpaperWithResetCheck(ApplyFlag.LOCK_ONLY)
            }
            4 -> {
                outer.applyWallpaperWithResetCheck(ApplyFlag.HOME_AND_LOCK)
            }
            5 -> {
                outer.showPreviewMode()
                outer.settingDialogs.dismissPageDialog()
            }
            6 -> outer.settingDialogs.incrementPage()
            7 -> outer.settingDialogs.incrementPage()
            else -> {
                outer.settingDialogs.dismissPageDialog()
                outer.finish()
            }
        }
    }
}
