/*
 * Sets up two things for tests: a transition project archive on disk, and the live wallpaper that
 * Robolectric's WallpaperManager shadow reports for this app. saveTransitionProject zips a fixed
 * one-layer JSON project under the name it is given. setActiveService builds a WallpaperInfo that
 * points at a named service of this package and stores it in a static field of the shadow. That
 * setting stays in place until it is replaced, or cleared by passing null.
 */
package com.samsung.android.wonderland.wallpaper;

import android.app.WallpaperInfo;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

/** A saved transition project and the platform's live-wallpaper state, for tests. */
public final class LiveWallpaperSupport {
    /**
     * Fully qualified name of the reloaded service, to pass to setActiveService.
     */
    public static final String RELOADED_SERVICE = "com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService";

    /**
     * Format version 2 with parallax off, and a config array holding one layer entry of
     * layer_type_ 8 on a 1080x2340 base screen.
     */
    private static final String PROJECT = "{\"version\":2,\"layers\":{\"use_background_depth_effect\":false,"
            + "\"parallax_effect_enabled\":false,\"parallax_preset_index\":0,\"parallax_tilt_amount_x\":0,"
            + "\"parallax_tilt_amount_y\":0,\"parallax_tilt_scale_y\":0,\"config\":[{\"layer_index\":0,"
            + "\"layer_type_\":8,\"base_screen_width_\":1080,\"base_screen_height_\":2340,\"color_overlay_type_\":0,"
            + "\"use_notification_icons_\":false,\"use_touch_interaction_\":false,\"pref_parallax_drawable_bounds_\":\"NULL\"}]}}";

    private LiveWallpaperSupport() {
    }

    /** A transition project of one CRT layer saved as dir/name; its path. */
    public static String saveTransitionProject(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The JSON is the archive's only entry; no image entries are written.
            zip.putNextEntry(new ZipEntry("wonderland.json"));
            zip.write(PROJECT.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file.getPath();
    }

    /** The platform reports the given service of this app as the live wallpaper (null: none). */
    public static void setActiveService(Context context, String service) throws ReflectiveOperationException {
        WallpaperInfo info = null;
        if (service != null) {
            ResolveInfo resolve = new ResolveInfo();
            resolve.serviceInfo = new ServiceInfo();
            resolve.serviceInfo.packageName = context.getPackageName();
            resolve.serviceInfo.name = service;
            // The WallpaperInfo is allocated without running any of its constructors, so no field
            // is set except mService, which is filled in just below with the ResolveInfo.
            Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
            unsafe.setAccessible(true);
            info = (WallpaperInfo) ((Unsafe) unsafe.get(null)).allocateInstance(WallpaperInfo.class);
            ReflectionHelpers.setField(info, "mService", resolve);
        }
        // Passing null clears the shadow's live wallpaper, so later queries report none.
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", info);
    }
}
