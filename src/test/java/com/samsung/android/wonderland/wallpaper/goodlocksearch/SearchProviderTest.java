package com.samsung.android.wonderland.wallpaper.goodlocksearch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.android.wonderland.wallpaper.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SearchProviderTest {
    private static final String BASE = "content://com.samsung.android.wonderland.wallpaper.goodlocksearch/";

    @Test
    public void theSearchQueryAnswersWithTheTwoPickerRows() {
        Context context = RuntimeEnvironment.getApplication();
        // Projection, selection and sort order are all null, and try-with-resources closes the
        // cursor.
        try (Cursor rows = context.getContentResolver().query(Uri.parse(BASE + "goodlock_search"), null, null, null, null)) {
            assertEquals(2, rows.getCount());
            rows.moveToFirst();
            assertEquals(context.getString(R.string.startup_title_original), rows.getString(rows.getColumnIndexOrThrow("title")));
            assertEquals("wonderland://picker/original", rows.getString(rows.getColumnIndexOrThrow("intent_data")));
            rows.moveToNext();
            // The second row is checked by its subtitle column, not its title.
            assertEquals(context.getString(R.string.startup_subtitle_reloaded), rows.getString(rows.getColumnIndexOrThrow("subtitle")));
            assertEquals("wonderland://picker/reloaded", rows.getString(rows.getColumnIndexOrThrow("intent_data")));
        }
        assertNull(context.getContentResolver().query(Uri.parse(BASE + "other"), null, null, null, null));
    }
}
