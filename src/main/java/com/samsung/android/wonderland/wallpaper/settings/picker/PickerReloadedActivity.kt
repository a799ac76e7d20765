/*
 * The picker screen for FileSource.RELOADED items. It uses ReloadedPickerLauncher as its adapter
 * and targets ReloadedWallpaperSettingActivity. Of the shared menu, only the application settings
 * entry stays visible, and selecting it opens ApplicationSettingActivity.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker

import app.settings.panel.FileSource

import app.model.thumbnail.BasePickerActivity
import app.model.thumbnail.ItemAdapter
import app.model.thumbnail.ReloadedPickerLauncher

import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.samsung.android.wonderland.wallpaper.settings.R
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.applicationsettings.ApplicationSettingActivity

class PickerReloadedActivity : BasePickerActivity() {
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val applicationSettings = menu?.findItem(R.id.application_settings)
        // Unlike PickerActivity, this screen shows the application settings entry; a null menu
        // skips every step.
        applicationSettings?.isVisible = true
        // The shared menu's other items are not handled here, so they are not shown.
        for (id in intArrayOf(R.id.gts, R.id.display_permission, R.id.about)) menu?.findItem(id)?.isVisible = false
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.application_settings -> {
                // This entry is opened with startActivity, not launchActivity as PickerActivity
                // uses.
                this@PickerReloadedActivity.startActivity(Intent(this, ApplicationSettingActivity::class.java))
            }
        }
        // Every item, including the one handled above, still reaches the base class.
        return super.onOptionsItemSelected(item)
    }

    override fun getPickerType(): FileSource {
        return FileSource.RELOADED
    }

    override fun createPickerLauncher(): ItemAdapter {
        return ReloadedPickerLauncher(this, getItemSource())
    }

    override fun getTargetIntent(): Intent {
        return Intent(this, ReloadedWallpaperSettingActivity::class.java)
    }
}
