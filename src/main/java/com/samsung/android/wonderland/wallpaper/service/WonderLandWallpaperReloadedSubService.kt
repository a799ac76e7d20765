/*
 * Runs the reloaded wallpaper service with engines built for the sub-screen scheme.
 */
package com.samsung.android.wonderland.wallpaper.service

import app.util2.WallpaperScheme

class WonderLandWallpaperReloadedSubService : WonderLandWallpaperReloadedService() {
    override fun getLoader(): WallpaperScheme = WallpaperScheme.RELOADED_SUB_SCREEN
}
