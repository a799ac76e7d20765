/*
 * Draws into a wallpaper's surface. It uses the wrapped-renderer constructor, so rendering happens
 * on demand, and getHolder returns the wallpaper's holder instead of the view's own.
 */
package com.samsung.android.kotes.toolkit.glue

import android.content.Context
import android.view.SurfaceHolder
import service.WallpaperRenderer

class WallpaperSurfaceView(context: Context, private val wallpaper: WallpaperRenderer) :
    KotEsSurfaceView(context, wallpaper) {
    override fun getHolder(): SurfaceHolder {
        return wallpaper.surface.surfaceHolder
    }
}
