/*
 * Queries the info content provider's wallpaper_count path over files placed in the project
 * directory and expects one row whose wallpaper_count column is 2 for one .wlf, one .wrf and one
 * .txt file. A query on any other path is expected to return a cursor with no rows rather than
 * null.
 */
package com.samsung.android.wonderland.wallpaper.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import app.project.AssetCache;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WonderlandInfoProviderTest {
    private static final Uri COUNT = Uri.parse("content://com.samsung.android.wonderland.provider/info/wallpaper_count");

    /**
     * Every file gets the same fixed bytes, so the three files differ only in name, and the count
     * can depend only on those names.
     */
    private static void save(File dir, String name) throws IOException {
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(new byte[] {'P', 'K', 5, 6, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0});
        }
    }

    @Test
    public void countsTheSavedWallpapersOfBothKinds() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File dir = new AssetCache(context).getDirectory();
        save(dir, "sky.wlf");
        save(dir, "sea.wrf");
        save(dir, "notes.txt");

        try (Cursor cursor = context.getContentResolver().query(COUNT, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // sky.wlf and sea.wrf are counted and notes.txt is not, which gives 2.
            assertEquals(2, cursor.getInt(cursor.getColumnIndexOrThrow("wallpaper_count")));
        }
    }

    @Test
    public void answersOtherPathsWithNoRow() {
        Context context = RuntimeEnvironment.getApplication();
        Uri other = Uri.parse("content://com.samsung.android.wonderland.provider/info/other");
        try (Cursor cursor = context.getContentResolver().query(other, null, null, null, null)) {
            // The cursor for an unknown path must exist, since getCount is called on it directly,
            // and it has to hold zero rows.
            assertEquals(0, cursor.getCount());
        }
    }
}
