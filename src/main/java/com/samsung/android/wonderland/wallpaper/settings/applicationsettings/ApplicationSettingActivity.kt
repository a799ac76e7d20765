/*
 * Hosts the Compose application settings screen, whose up navigation finishes the activity. On
 * destroy it unregisters the shared FavoriteWallpaperManager instances, primary then secondary,
 * and clears both fields before the base teardown runs.
 */
package com.samsung.android.wonderland.wallpaper.settings.applicationsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import base.BaseActivity
import favorites.FavoriteWallpaperManager
import app.util2.WallpaperUtils

class ApplicationSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WallpaperUtils.logInfo(TAG, "onCreate")

        // Passed to the screen as its up action, so navigating up just closes this activity.
        val onNavigateUp = { finish() }
        setContent {
            ApplicationSettingScreen(onNavigateUp)
        }
    }

    override fun onDestroy() {
        WallpaperUtils.logInfo(TAG, "onDestroy")
        val context = applicationContext
        FavoriteWallpaperManager.primaryInstance?.let { FavoriteWallpaperManager.unregisterListener(it, context) }
        // Clearing the field after unregistering leaves no instance behind; a null field is
        // skipped by the ?.let on the previous line.
        FavoriteWallpaperManager.primaryInstance = null
        FavoriteWallpaperManager.secondaryInstance?.let { FavoriteWallpaperManager.unregisterListener(it, context) }
        FavoriteWallpaperManager.secondaryInstance = null
        // Called last, so the cleanup above runs while the activity is still intact.
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ApplicationSettingActivity"
    }
}
