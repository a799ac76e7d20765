/*
 * Declares the lock screen settings this package reads, each bound once at class load to a key, a
 * default and either the system or the secure settings table.
 */
package lockscreen;

public abstract class LockscreenSettings {

    public static final IntegerSetting lockscreenWallpaper;
    public static final IntegerSetting lockscreenWallpaperSub;
    public static final IntegerSetting themeEffectLockscreenWallpaper;
    public static final IntegerSetting lockAdaptiveColor;
    public static final IntegerSetting pluginLockWallpaperType;
    public static final IntegerSetting pluginLockWallpaperTypeSub;
    public static final StringSetting lockClockAdaptiveColors;
    public static final StringSetting currentThemePackage;

    static {
        // SettingsLookup treats 0 as the secure table and any other value as system, so 1 here
        // selects system settings.
        SettingsLookup system = new SettingsLookup(1);
        SettingsLookup secure = new SettingsLookup(0);

        lockscreenWallpaper = new IntegerSetting(system, "lockscreen_wallpaper", 1);
        lockscreenWallpaperSub = new IntegerSetting(system, "lockscreen_wallpaper_sub", 1);
        themeEffectLockscreenWallpaper = new IntegerSetting(system, "opne_theme_effect_lockscreen_wallpaper", 0);
        lockAdaptiveColor = new IntegerSetting(system, "lock_adaptive_color", 0);
        pluginLockWallpaperType = new IntegerSetting(secure, "plugin_lock_wallpaper_type", 0);
        pluginLockWallpaperTypeSub = new IntegerSetting(secure, "plugin_lock_wallpaper_type_sub", 0);
        // String settings start with no default, so readers must accept null, as
        // isAdaptiveColorMode does for the theme package.
        lockClockAdaptiveColors = new StringSetting(system, "lock_clock_adaptive_colors", null);
        currentThemePackage = new StringSetting(system, "current_sec_theme_package_open_theme", null);
    }
}
