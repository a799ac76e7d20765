/*
 * Wallpaper service that logs its creation and, on each engine request, returns a WonderlandEngine
 * built from this service and the value 1.
 */
package com.samsung.android.wonderland.wallpaper.service

import engine.WonderlandEngine

import android.service.wallpaper.WallpaperService
import android.util.Log

class ReloadedWallpaperService : WallpaperService() {
    override fun onCreate() {
        super.onCreate()
        Log.i("ReloadedWallpaperServiceLegacy", "onCreate")
    }

    override fun onCreateEngine(): Engine {
        Log.i("ReloadedWallpaperServiceLegacy", "onCreateEngine")

        return WonderlandEngine(
            this,
            1
        )
    }
}
