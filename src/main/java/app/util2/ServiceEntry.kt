package app.util2

/**
 * The app's wallpaper services by class name and the scheme each one runs.
 * [WallpaperServiceUtils.getActiveScheme] picks the first entry whose name the active service's
 * class name contains.
 */
enum class ServiceEntry(val serviceName: String, val scheme: WallpaperScheme) {
    DEFAULT("WonderLandWallpaperService", WallpaperScheme.DEFAULT),
    DEFAULT_SUB_SCREEN("WonderLandWallpaperSubService", WallpaperScheme.DEFAULT_SUB_SCREEN),
    RELOADED_MAIN_SCREEN("WonderLandWallpaperReloadedService", WallpaperScheme.RELOADED_MAIN_SCREEN),
    RELOADED_SUB_SCREEN("WonderLandWallpaperReloadedSubService", WallpaperScheme.RELOADED_SUB_SCREEN);

    /** The service's full class name. */
    val packageName: String get() = "com.samsung.android.wonderland.wallpaper.service.$serviceName"
}
