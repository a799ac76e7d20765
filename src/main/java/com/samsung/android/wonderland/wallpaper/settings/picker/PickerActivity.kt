/*
 * The picker screen for FileSource.ORIGINAL items. It builds a plain ItemAdapter over the base
 * class's item source and targets WallpaperSettingActivity. Its menu hides the application
 * settings entry and handles the about, GTS and permission entries.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker

import app.settings.panel.FileSource

import app.model.thumbnail.BasePickerActivity
import app.model.thumbnail.ItemAdapter

import android.content.Intent
import android.view.Menu
import android.view.MenuItem

import com.samsung.android.gtscell.utils.GtsCellUtils
import com.samsung.android.wonderland.wallpaper.settings.R
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import com.samsung.android.wonderland.wallpaper.settings.about.AboutActivity
import com.samsung.android.wonderland.wallpaper.settings.permission.PermissionActivity

class PickerActivity : BasePickerActivity() {
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)
        val applicationSettings = menu?.findItem(R.id.application_settings)
        applicationSettings?.isVisible = false
        // Returns true whatever the base call returned, so the menu is shown; a null menu skips
        // the lookup.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.about -> {
                launchActivity(Intent(this, AboutActivity::class.java))
            }
            R.id.gts -> {
                // When GTS is not available, selecting this item does nothing here.
                if (GtsCellUtils.isGtsAvailable(this)) {
                    GtsCellUtils.launchGtsFromApp(this)
                }
            }
            R.id.display_permission -> {
                launchActivity(Intent(this, PermissionActivity::class.java))
            }
        }
        // Every item, handled or not, is still passed to the base class, and its result is
        // returned.
        return super.onOptionsItemSelected(item)
    }

    override fun getPickerType(): FileSource {
        return FileSource.ORIGINAL
    }

    override fun createPickerLauncher(): ItemAdapter {
        return ItemAdapter(this, getItemSource())
    }

    override fun getTargetIntent(): Intent {
        return Intent(this, WallpaperSettingActivity::class.java)
    }
}
