package app.wallpaper.loader

/**
 * Thrown by WallpaperSettingsLoader when the target wallpaper scheme is locked by another process
 * (LayerManager.checkSchemeLock), so nothing was applied.
 */
class SchemeLockedException : RuntimeException("wallpaper scheme is locked by another process")
