/*
 * Tests the alarm-driven rotation of favourite wallpapers. startFavourites switches the favourites
 * feature on, saves two transition projects, stores their paths as the scheme's favourites list
 * over cleared settings, and calls applyChanges, after which the first alarm is expected to be
 * scheduled. Each test then fires that alarm, or sends the receiver's intent directly, idles the
 * main looper, and reads back the scheme's recent_applied_project preference and the next
 * scheduled alarm. The alarm intents carry "scheme" and "file_path" extras, which the tests
 * compare.
 */
package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import app.project.AssetCache;
import com.samsung.android.wonderland.wallpaper.LiveWallpaperSupport;
import app.storage.prefs.FeatureManager;
import app.transition.facade.AnimationType;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import favorites.FavoriteWallpaperManager;
import java.io.File;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class WallpaperChangeReceiverTest {
    /** Two saved projects as the scheme's favourites, with the feature on and its first alarm set; returns their paths. */
    private static HashSet<String> startFavourites(Context context, WallpaperScheme scheme) throws Exception {
        // The feature is switched on before applyChanges runs.
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true);
        File dir = new AssetCache(context).getDirectory();
        // Two distinct project paths, held in a set so that comparisons below ignore order.
        HashSet<String> favourites = new HashSet<>(List.of(LiveWallpaperSupport.saveTransitionProject(dir, "dawn.wrf"), LiveWallpaperSupport.saveTransitionProject(dir, "dusk.wrf")));
        // The preference cache outlives a test: start from empty scheme settings.
        PreferencesHelper.INSTANCE.getEditor(context, scheme).clear().putStringSet("favorites_wallpaper_list", favourites).commit();
        // The first alarm the tests peek at is expected to have been scheduled by this call.
        FavoriteWallpaperManager.forScheme(context, scheme).applyChanges(context);
        return favourites;
    }

    @Test
    public void theAlarmAppliesTheNextFavouriteAndSetsTheNextAlarm() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperScheme scheme = WallpaperScheme.RELOADED_MAIN_SCREEN;
        // Making the reloaded service active is what separates this test from the DEFAULT-scheme
        // one, where no service is set and the alarm applies nothing.
        LiveWallpaperSupport.setActiveService(context, LiveWallpaperSupport.RELOADED_SERVICE);
        HashSet<String> favourites = startFavourites(context, scheme);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm first = alarms.peekNextScheduledAlarm();
        // The first alarm's file_path records which favourite it will apply, since either of the
        // two may come first.
        String applied = shadowOf(first.operation).getSavedIntent().getStringExtra("file_path");
        alarms.fireAlarm(first);
        shadowOf(Looper.getMainLooper()).idle();

        // The preference holds the applied file's name without .wrf; for example a path ending in
        // "dawn.wrf" gives "dawn".
        String stem = new File(applied).getName().replace(".wrf", "");
        assertEquals(stem, PreferencesHelper.INSTANCE.getStringInScheme(context, scheme, "recent_applied_project"));
        Intent next = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(scheme.getKey(), next.getStringExtra("scheme"));
        // The next alarm targets the other favourite: with two favourites, the applied path and
        // the next path together equal the whole set.
        assertNotEquals(applied, next.getStringExtra("file_path"));
        assertEquals(favourites, new HashSet<>(List.of(applied, next.getStringExtra("file_path"))));
        // Rotation leaves the stored favourites list itself unchanged.
        assertEquals(favourites, PreferencesHelper.INSTANCE.getPreferences(context, scheme).getStringSet("favorites_wallpaper_list", null));
    }

    @Test
    public void anAlarmForASchemeThatIsNoLongerActiveAppliesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperScheme scheme = WallpaperScheme.DEFAULT; // another scheme: a fresh favourites list
        HashSet<String> favourites = startFavourites(context, scheme);

        ShadowAlarmManager alarms = shadowOf(context.getSystemService(AlarmManager.class));
        // No active service is set in this test before the alarm fires.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();

        // The preference reads back as empty and no further alarm is queued, while the favourites
        // list stays as stored.
        assertEquals("", PreferencesHelper.INSTANCE.getStringInScheme(context, scheme, "recent_applied_project"));
        assertNull(alarms.peekNextScheduledAlarm());
        assertEquals(favourites, PreferencesHelper.INSTANCE.getPreferences(context, scheme).getStringSet("favorites_wallpaper_list", null));
    }

    @Test
    public void withTheFeatureTurnedOffTheAlarmAppliesNothing() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        WallpaperScheme scheme = WallpaperScheme.RELOADED_MAIN_SCREEN;
        LiveWallpaperSupport.setActiveService(context, LiveWallpaperSupport.RELOADED_SERVICE);
        // The feature is off and the scheme's settings are cleared, so nothing left over from
        // another test can make the broadcast below apply a project.
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, false);
        PreferencesHelper.INSTANCE.getEditor(context, scheme).clear().commit();
        String dawn = LiveWallpaperSupport.saveTransitionProject(new AssetCache(context).getDirectory(), "dawn.wrf");

        // Sent straight to the receiver with the extras an alarm would carry, because with the
        // feature off no alarm is scheduled to fire.
        context.sendBroadcast(new Intent(context, WallpaperChangeReceiver.class)
                .putExtra("scheme", scheme.getKey()).putExtra("file_path", dawn).putExtra("applyType", 3));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("", PreferencesHelper.INSTANCE.getStringInScheme(context, scheme, "recent_applied_project"));
        assertNull(shadowOf(context.getSystemService(AlarmManager.class)).peekNextScheduledAlarm());
    }
}
