/*
 * Runs the default wallpaper service with engines built for the sub-screen scheme.
 */
package com.samsung.android.wonderland.wallpaper.service

import app.util2.WallpaperScheme

class WonderLandWallpaperSubService : WonderLandWallpaperService() {
    override fun getLoader(): WallpaperScheme = WallpaperScheme.DEFAULT_SUB_SCREEN
}
