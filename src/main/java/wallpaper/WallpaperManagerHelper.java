/*
 * Provides ServiceHelperBase with the WallpaperManager class name through a lazily created shared
 * instance, and queries a device's wallpaper component by reflection.
 */
package wallpaper;

import lockscreen.ServiceHelperBase;

import android.app.WallpaperManager;
import android.content.ComponentName;
import android.os.UserHandle;

public final class WallpaperManagerHelper extends ServiceHelperBase {
    public static WallpaperManagerHelper instance;

    public static synchronized WallpaperManagerHelper getInstance() {
        if (instance == null) {
            instance = new WallpaperManagerHelper();
        }
        return instance;
    }

    @Override // lockscreen.ServiceHelperBase
    public final String getClassName() {
        return "android.app.WallpaperManager";
    }

    // Calls the hidden semGetWallpaperComponent(int, int) by reflection for the current user.
    public final ComponentName getWallpaperComponent(WallpaperManager wallpaperManager, int which) {
        // Two int parameters match the arguments passed: which, and the calling user's id.
        Class[] parameterTypes = {Integer.TYPE, Integer.TYPE};
        Object result = this.invokeMethod(wallpaperManager, "semGetWallpaperComponent", parameterTypes, which, UserHandle.myUserId());
        // Yields null both when the call returns nothing and when it returns something other than
        // a ComponentName.
        if (result == null || !(result instanceof ComponentName)) {
            return null;
        }
        return (ComponentName) result;
    }
}
