package wallpaper;

import lockscreen.ServiceHelperBase;

/**
 * Supplies ServiceHelperBase with the IWallpaperManager class name. This class never sets
 * instance.
 */
public final class WallpaperServiceRef extends ServiceHelperBase {
    public static WallpaperServiceRef instance;

    @Override // lockscreen.ServiceHelperBase
    public final String getClassName() {
        return "android.app.IWallpaperManager";
    }
}
