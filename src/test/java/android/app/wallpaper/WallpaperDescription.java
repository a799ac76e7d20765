package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class,
 * which android-all 15 lacks; without it WallpaperManager cannot be used under SDK 35.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
