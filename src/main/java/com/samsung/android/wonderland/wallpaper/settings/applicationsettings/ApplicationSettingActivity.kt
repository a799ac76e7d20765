package com.samsung.android.wonderland.wallpaper.settings.applicationsettings

import android.os.Bundle
import androidx.activity.compose.setContent
import base.BaseActivity
import favorite.wallpaper.FavoriteWallpaperManager
import app.util2.WallpaperUtils

class ApplicationSettingActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WallpaperUtils.logInfo(TAG, "onCreate")

        val onNavigateUp = { finish() }
        setContent {
            ApplicationSettingScreen(onNavigateUp)
        }
    }

    /**
     * Each listener is unregistered before its static reference is nulled. Clearing first would
     * leave no instance to unregister.
     */
    override fun onDestroy() {
        WallpaperUtils.logInfo(TAG, "onDestroy")
        val context = applicationContext
        FavoriteWallpaperManager.instance?.let { FavoriteWallpaperManager.unregisterListener(it, context) }
        FavoriteWallpaperManager.instance = null
        FavoriteWallpaperManager.gifInstance?.let { FavoriteWallpaperManager.unregisterListener(it, context) }
        FavoriteWallpaperManager.gifInstance = null
        super.onDestroy()
    }

    companion object {
        private const val TAG = "ApplicationSettingActivity"
    }
}
