package com.samsung.android.wonderland.wallpaper.settings

import android.content.Intent
import android.view.View
import com.samsung.android.wonderland.wallpaper.R
import db.s0_2
import la.g0_2

class WallpaperChooserActivity : g0_2(R.layout.wallpaper_chooser) {
    override fun onPause() {
        super.onPause()
        // Leaving the screen dismisses the chooser, so it is never resumed.
        finish()
    }

    fun setWallpaperHome(view: View) {
        s0_2.s
        Intent().apply {
            putExtra("set_wallpaper_type", 1)
            // -1 is Activity.RESULT_OK; the result must be set before finish() so the caller
            // receives it.
            setResult(-1, this)
        }
        finish()
    }

    fun setWallpaperHomeAndLock(view: View) {
        s0_2.s
        Intent().apply {
            putExtra("set_wallpaper_type", 3)
            setResult(-1, this)
        }
        finish()
    }
}
