/*
 * Tests the provider reached through ContentResolver.call under the gts authority. get_item_cell
 * returns a GtsItemCell with one item per saved project file, giving its name, service type, apply
 * target and store contents. set_item receives a GtsItem and a RemoteCallback and applies the
 * item's project only when that file exists here. Each test starts from two saved projects, with
 * the reloaded scheme's preferences marking dawn as applied with two store contents.
 */
package com.samsung.android.wonderland.wallpaper.gts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteCallback;
import app.project.AssetCache;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import com.samsung.android.gtscell.data.GtsExpressionRaw;
import com.samsung.android.gtscell.data.GtsItem;
import com.samsung.android.gtscell.data.cell.GtsItemCell;
import com.samsung.android.wonderland.wallpaper.LiveWallpaperSupport;
import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WonderlandGtsCellProviderTest {
    private static final String AUTHORITY = "content://com.samsung.android.wonderland.wallpaper.gts";
    /**
     * Every preference read and write in these tests goes to this scheme.
     */
    private static final WallpaperScheme RELOADED = WallpaperScheme.RELOADED_MAIN_SCREEN;

    private Application app;
    private final PreferencesHelper prefs = PreferencesHelper.INSTANCE;

    @Before
    public void saveTwoWallpapers() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File projects = new AssetCache(app).getDirectory();
        // The .wlf file is listed as a project of the original service and the .wrf file as one of
        // the reloaded service, as the project_type assertions show.
        LiveWallpaperSupport.saveTransitionProject(projects, "sky.wlf");
        LiveWallpaperSupport.saveTransitionProject(projects, "dawn.wrf");
        // dawn is the transition wallpaper applied on the lock screen, with two store contents.
        prefs.putStringInScheme(app, RELOADED, "recent_applied_project", "dawn");
        // Stored as 1, yet the cell reports dawn's apply_type as 2 with the subtitle Lock screen.
        prefs.putIntInScheme(app, RELOADED, "wallpaper_apply_type", 1);
        // In the shown expression, each store id comes back prefixed with a category name and a
        // colon.
        prefs.putStringInScheme(app, RELOADED, "store_contents", "[\"ogq_Wallpaper_1\",\"ogq_stickerB2_2\"]");
    }

    private GtsItemCell cell() {
        Bundle answer = app.getContentResolver().call(android.net.Uri.parse(AUTHORITY), "get_item_cell", null, null);
        // The cell is read from the returned Bundle under the key cell.
        return answer.getParcelable("cell", GtsItemCell.class);
    }

    private Bundle apply(GtsItem item, RemoteCallback callback) {
        Bundle extras = new Bundle();
        extras.putParcelable("item", item);
        extras.putParcelable("callback", callback);
        // No arg string is passed; the item and the callback travel as parcelables in extras. The
        // returned result is the immediate answer, while the callback reports later.
        return app.getContentResolver().call(android.net.Uri.parse(AUTHORITY), "set_item", null, extras);
    }

    @Test
    public void sharesTheSavedWallpapersAndAppliesAReceivedOne() throws Exception {
        GtsItemCell cell = cell();

        assertEquals(2, cell.getItemCount());
        GtsItem sky = cell.getItems().get(0);
        GtsItem dawn = cell.getItems().get(1);
        assertEquals("sky", sky.getText("project_name"));
        assertEquals("WonderLandWallpaperService", sky.getText("project_type"));
        // sky has no preferences of its own, so it gets apply_type 3 and an empty store list.
        assertEquals(Integer.valueOf(3), sky.getInt("apply_type"));
        assertEquals("[]", sky.getText("store_contents_json"));
        assertEquals("dawn", dawn.getText("project_name"));
        assertEquals("WonderLandWallpaperReloadedService", dawn.getText("project_type"));
        assertEquals(Integer.valueOf(2), dawn.getInt("apply_type"));
        GtsExpressionRaw dawnShown = cell.getOverrideExpressions().get(1);
        assertEquals("dawn", dawnShown.getTitle());
        assertEquals("Lock screen", dawnShown.getSubTitle());
        assertEquals(List.of("GalaxyThemeWallpaper:ogq_Wallpaper_1", "TypeB2:ogq_stickerB2_2"), dawnShown.getStoreContents());
        assertEquals("Home and lock screens", cell.getOverrideExpressions().get(0).getSubTitle());

        // Received on a device where the transition wallpaper has no settings yet.
        prefs.getEditor(app, RELOADED).clear().commit();
        AtomicReference<Bundle> reported = new AtomicReference<>();
        assertTrue(apply(dawn, new RemoteCallback(reported::set)).getBoolean("result"));
        // The apply completes asynchronously. The loop polls up to 200 times, idling the main
        // looper and sleeping 50 ms each pass (about 10 seconds in all), until
        // recent_applied_project names dawn.
        for (int i = 0; i < 200 && !"dawn".equals(prefs.getStringInScheme(app, RELOADED, "recent_applied_project")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals("dawn", prefs.getStringInScheme(app, RELOADED, "recent_applied_project"));
        // Apply type 1 reappears after the clear, so it comes from the item. total_layer_count 1
        // matches the one-layer project.
        assertEquals(1, prefs.getIntInScheme(app, RELOADED, "wallpaper_apply_type", -1));
        assertEquals(1, prefs.getIntInScheme(app, RELOADED, "total_layer_count", 0));
        assertTrue(reported.get().getBoolean("result"));
    }

    @Test
    public void theSharedCellReadsBackFromAParcel() {
        Parcel parcel = Parcel.obtain();
        // Writing the cell out and reading it back from position 0 checks that every field
        // survives parcelling.
        cell().writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        GtsItemCell read = GtsItemCell.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(2, read.getItemCount());
        assertEquals("dawn", read.getItems().get(1).getText("project_name"));
        assertEquals("[\"ogq_Wallpaper_1\",\"ogq_stickerB2_2\"]", read.getItems().get(1).getText("store_contents_json"));
        assertEquals("Lock screen", read.getOverrideExpressions().get(1).getSubTitle());
        assertNull(read.getPrivateCategory());
        assertEquals(1, read.getVersion());
    }

    @Test
    public void aReceivedWallpaperThatIsNotSavedHereIsRefused() {
        GtsItem dawn = cell().getItems().get(1);
        // The delete has to succeed, or the test would not be exercising a missing file.
        assertTrue(new File(new AssetCache(app).getDirectory(), "dawn.wrf").delete());
        prefs.getEditor(app, RELOADED).clear().commit();
        AtomicReference<Bundle> reported = new AtomicReference<>();

        // With the file gone, set_item answers false at once. The callback is never called, even
        // after the looper idles, and no layer count is stored.
        assertFalse(apply(dawn, new RemoteCallback(reported::set)).getBoolean("result"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(reported.get());
        assertEquals(0, prefs.getIntInScheme(app, RELOADED, "total_layer_count", 0));
    }
}
