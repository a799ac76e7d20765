package wallpaper;

import lockscreen.ServiceHelperBase;

/**
 * Supplies ServiceHelperBase with the IWallpaperManager class name. getInstance creates
 * instance on first use.
 */
public final class WallpaperServiceRef extends ServiceHelperBase {
    public static WallpaperServiceRef instance;

    public static synchronized WallpaperServiceRef getInstance() {
        if (instance == null) {
            instance = new WallpaperServiceRef();
        }
        return instance;
    }

    @Override // lockscreen.ServiceHelperBase
    public final String getClassName() {
        return "android.app.IWallpaperManager";
    }
}
