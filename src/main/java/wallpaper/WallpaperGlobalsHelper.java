/*
 * Supplies ServiceHelperBase with the WallpaperManager$Globals class name through a shared
 * instance created lazily under the class lock.
 */
package wallpaper;

import lockscreen.ServiceHelperBase;

public final class WallpaperGlobalsHelper extends ServiceHelperBase {
    public static WallpaperGlobalsHelper instance;

    public static synchronized WallpaperGlobalsHelper getInstance() {
        if (instance == null) {
            instance = new WallpaperGlobalsHelper();
        }
        return instance;
    }

    @Override // lockscreen.ServiceHelperBase
    public final String getClassName() {
        return "android.app.WallpaperManager$Globals";
    }
}
