package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.WallpaperInfo;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import app.project.AssetCache;
import app.storage.prefs.FeatureManager;
import app.transition.facade.AnimationType;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import favorites.EmojiCompatHelper;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowWallpaperManager;
import org.robolectric.util.ReflectionHelpers;
import sun.misc.Unsafe;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeReceiverTest {
    private static final String PROJECT = "{\"version\":2,\"layers\":{\"use_background_depth_effect\":false,"
            + "\"parallax_effect_enabled\":false,\"parallax_preset_index\":0,\"parallax_tilt_amount_x\":0,"
            + "\"parallax_tilt_amount_y\":0,\"parallax_tilt_scale_y\":0,\"config\":[{\"layer_index\":0,"
            + "\"layer_type_\":8,\"base_screen_width_\":1080,\"base_screen_height_\":2340,\"color_overlay_type_\":0,"
            + "\"use_notification_icons_\":false,\"use_touch_interaction_\":false,\"pref_parallax_drawable_bounds_\":\"NULL\"}]}}";

    private static String saveProject(File dir, String name) throws IOException {
        File file = new File(dir, name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("wonderland.json"));
            zip.write(PROJECT.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return file.getPath();
    }

    /** The platform reports the transition wallpaper service as the live wallpaper. */
    private static void activate(Context context, String service) throws Exception {
        ResolveInfo resolve = new ResolveInfo();
        resolve.serviceInfo = new ServiceInfo();
        resolve.serviceInfo.packageName = context.getPackageName();
        resolve.serviceInfo.name = service;
        Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        WallpaperInfo info = (WallpaperInfo) ((Unsafe) unsafe.get(null)).allocateInstance(WallpaperInfo.class);
        ReflectionHelpers.setField(info, "mService", resolve);
        ReflectionHelpers.setStaticField(ShadowWallpaperManager.class, "wallpaperInfo", info);
    }

    @Test
    public void theAlarmAppliesTheNextFavouriteAndSetsTheNextAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperScheme scheme = WallpaperScheme.RELOADED_MAIN_SCREEN;
        activate(context, "com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService");
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true);
        File dir = new AssetCache(context).getDirectory();
        HashSet<String> favourites = new HashSet<>(List.of(saveProject(dir, "dawn.wrf"), saveProject(dir, "dusk.wrf")));
        PreferencesHelper.INSTANCE.getEditor(context, scheme).putStringSet("favorites_wallpaper_list", favourites).commit();
        EmojiCompatHelper.forScheme(context, scheme).applyChanges(context);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        String applied = shadowOf(first.operation).getSavedIntent().getStringExtra("file_path");
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();

        String stem = new File(applied).getName().replace(".wrf", "");
        assertEquals(stem, PreferencesHelper.INSTANCE.getStringInScheme(context, scheme, "recent_applied_project"));
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(scheme.getKey(), next.getStringExtra("scheme"));
        assertNotEquals(applied, next.getStringExtra("file_path"));
        assertEquals(favourites, new HashSet<>(List.of(applied, next.getStringExtra("file_path"))));
        assertEquals(favourites, PreferencesHelper.INSTANCE.getPreferences(context, scheme).getStringSet("favorites_wallpaper_list", null));
    }

    @Test
    public void anAlarmForASchemeThatIsNoLongerActiveAppliesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperScheme scheme = WallpaperScheme.DEFAULT; // another scheme: a fresh favourites list
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true);
        File dir = new AssetCache(context).getDirectory();
        HashSet<String> favourites = new HashSet<>(List.of(saveProject(dir, "dawn.wrf"), saveProject(dir, "dusk.wrf")));
        PreferencesHelper.INSTANCE.getEditor(context, scheme).putStringSet("favorites_wallpaper_list", favourites).commit();
        EmojiCompatHelper.forScheme(context, scheme).applyChanges(context);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferencesHelper.INSTANCE.getStringInScheme(context, scheme, "recent_applied_project"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(favourites, PreferencesHelper.INSTANCE.getPreferences(context, scheme).getStringSet("favorites_wallpaper_list", null));
    }
}
