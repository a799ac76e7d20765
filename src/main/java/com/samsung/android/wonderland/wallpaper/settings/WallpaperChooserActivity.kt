/*
 * Shows a chooser screen whose button handlers each send a "set_wallpaper_type" extra back to the
 * caller with result code -1 (Activity.RESULT_OK) and close; leaving the screen closes it without
 * setting a result.
 */
package com.samsung.android.wonderland.wallpaper.settings

import android.content.Intent
import android.view.View
import com.samsung.android.wonderland.wallpaper.R
import base.BaseActivity

class WallpaperChooserActivity : BaseActivity(R.layout.wallpaper_chooser) {
    override fun onPause() {
        super.onPause()
        // Finishing here means the chooser cannot be resumed from the back stack.
        finish()
    }

    fun setWallpaperHome(view: View) {
        Intent().apply {
            putExtra("set_wallpaper_type", 1)
            setResult(-1, this)
        }
        finish()
    }

    fun setWallpaperHomeAndLock(view: View) {
        Intent().apply {
            putExtra("set_wallpaper_type", 3)
            setResult(-1, this)
        }
        finish()
    }
}
