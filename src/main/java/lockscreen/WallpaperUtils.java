/*
 * Device and wallpaper queries; ScreenCaptureHelper relies on the product name, lid support, lid
 * state and package check. The product name and lid-wallpaper support are read once at class load.
 * getLidState and getWallpaperType reach vendor WallpaperManager methods by reflection and return
 * -1 when unavailable, and isAdaptiveColorMode combines LockscreenSettings values, the lid state,
 * desktop mode and the wallpaper type into one yes-or-no answer.
 */
package lockscreen;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SemSystemProperties;

import com.samsung.android.feature.SemFloatingFeature;

import app.util2.Logger;

public abstract class WallpaperUtils {

    public static final String productName;
    public static final boolean lidWallpaperSupported;

    static {
        productName = SemSystemProperties.get("ro.product.name");
        lidWallpaperSupported = SemFloatingFeature.getInstance().getString("SEC_FLOATING_FEATURE_LOCKSCREEN_CONFIG_WALLPAPER_STYLE").contains("LID");
    }

    /**
     * Calls getLidState on the runtime WallpaperManager class by reflection; any failure,
     * including a missing method or a null result, leaves -1, which every caller here treats like
     * any non-zero state.
     */
    public static int getLidState(Context context) {
        int lidState = -1;

        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        Class wallpaperManagerClass = wallpaperManager.getClass();

        try {
            lidState = (Integer)(wallpaperManagerClass.getMethod("getLidState", new Class[0]).invoke(wallpaperManager));
            Logger.debug("Utils", "getLidState: lidState = " + lidState);
        } catch (Exception e) {
            Logger.warn("Utils", "getLidState: getLidState Fail " + e.getMessage());
        }
        return lidState;
    }

    /**
     * Returns true only when adaptive color is on, the wallpaper flag for the current screen is
     * set, no theme wallpaper effect is applied, desktop mode is off and the plugin wallpaper type
     * allows it; any exception while reading settings yields false.
     */
    public static boolean isAdaptiveColorMode(Context context) {
        try {
            if (((Integer) LockscreenSettings.lockAdaptiveColor.getValue(context)).intValue() != 0) {
                // with the lid closed the sub wallpaper settings apply
                int lockscreenWallpaperEnabled = (lidWallpaperSupported && getLidState(context) == 0)
                        ? ((Integer) LockscreenSettings.lockscreenWallpaperSub.getValue(context)).intValue()
                        : ((Integer) LockscreenSettings.lockscreenWallpaper.getValue(context)).intValue();
                if (lockscreenWallpaperEnabled != 0) {
                    boolean themeEffect = ((Integer) LockscreenSettings.themeEffectLockscreenWallpaper.getValue(context)).intValue() != 0;
                    String themePackage = (String) LockscreenSettings.currentThemePackage.getValue(context);
                    boolean themeApplied = themeEffect && themePackage != null && !themePackage.isEmpty();
                    if (!themeApplied && !DesktopModeUtils.isDesktopModeEnabled(context)) {
                        int pluginWallpaperType;
                        if (lidWallpaperSupported && getLidState(context) == 0) {
                            pluginWallpaperType = (Integer) LockscreenSettings.pluginLockWallpaperTypeSub.getValue(context);
                        } else {
                            pluginWallpaperType = (Integer) LockscreenSettings.pluginLockWallpaperType.getValue(context);
                        }
                        // Plugin types -2 and 0 defer to the wallpaper type of the current screen,
                        // which must differ from 8; types other than 2 pass outright. Example:
                        // plugin type 0 with semGetWallpaperType unavailable gives -1, not 8, so
                        // the answer is true; plugin type 2 gives false.
                        if (pluginWallpaperType == -2 || pluginWallpaperType == 0) {
                            // 18 is passed in the same lid case that selected the _Sub settings
                            // above, 2 otherwise.
                            int which = (lidWallpaperSupported && getLidState(context) == 0) ? 18 : 2;
                            if (8 != getWallpaperType(context, which)) {
                                return true;
                            }
                        } else if (pluginWallpaperType != 2) {
                            return true;
                        }
                    }
                }
            }
            return false;
        } catch (Exception ex) {
            Logger.info("Utils", "isAdaptiveColorMode: " + ex.getMessage());
            Logger.info("Utils", "isAdaptiveColorMode: No conditions were met. return false.");
            return false;
        }
    }

    /**
     * The vendor wallpaper type of the given screen, called reflectively; -1 where the platform
     * lacks it.
     */
    private static int getWallpaperType(Context context, int which) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
        try {
            return (Integer) WallpaperManager.class.getMethod("semGetWallpaperType", int.class).invoke(wallpaperManager, which);
        } catch (ReflectiveOperationException e) {
            return -1;
        }
    }

    /**
     * Asks PackageManager for the package; a NameNotFoundException is logged and yields false,
     * otherwise the answer is true whenever package info comes back.
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.warn("Utils", packageName.concat(" is not installed"));
            return false;
        }

        return packageInfo != null;
    }
}
