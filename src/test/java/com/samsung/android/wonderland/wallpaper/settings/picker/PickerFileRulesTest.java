/*
 * Tests two file rules of the project picker, using the helpers from PickerActivityTest. Deleting
 * a project clears the applied-project fields only in schemes of its own kind that name it.
 * Opening the picker removes stored video files that no applied layer uses.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker;

import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.grid;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.save;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import com.samsung.android.wonderland.wallpaper.R;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerFileRulesTest {

    @Test
    public void deletingTheShownProjectResetsOnlyTheSchemesOfItsKindThatShowIt() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        PreferencesHelper prefs = PreferencesHelper.INSTANCE;
        // The .wlf project "sea" is recorded as applied in DEFAULT with three layers and also in
        // RELOADED_MAIN_SCREEN. After the deletion DEFAULT reads an empty name and a layer count
        // of 0, not the default of -1, while RELOADED_MAIN_SCREEN still reads "sea".
        prefs.putStringInScheme(context, WallpaperScheme.DEFAULT, "recent_applied_project", "sea");
        prefs.putIntInScheme(context, WallpaperScheme.DEFAULT, "total_layer_count", 3);
        prefs.putStringInScheme(context, WallpaperScheme.RELOADED_MAIN_SCREEN, "recent_applied_project", "sea");
        File sea = save("sea.wlf", 1_000_000L);
        PickerActivity activity = start(PickerActivity.class);

        // Position 1 holds the only saved project, sea.
        grid(activity).getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.picker_delete_button).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(sea.exists());
        assertEquals("", prefs.getStringInScheme(context, WallpaperScheme.DEFAULT, "recent_applied_project"));
        assertEquals(0, prefs.getIntInScheme(context, WallpaperScheme.DEFAULT, "total_layer_count", -1));
        assertEquals("sea", prefs.getStringInScheme(context, WallpaperScheme.RELOADED_MAIN_SCREEN, "recent_applied_project"));
    }

    @Test
    public void openingThePickerRemovesVideosThatNoAppliedLayerUses() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // One file is created in each of the videos and videos_sub_display app dirs. No applied
        // layer is set up, so starting the picker must delete both files.
        File video = new File(context.getDir("videos", Context.MODE_PRIVATE), "video_2");
        File subVideo = new File(context.getDir("videos_sub_display", Context.MODE_PRIVATE), "video_0");
        video.createNewFile();
        subVideo.createNewFile();

        start(PickerActivity.class);

        assertFalse(video.exists());
        assertFalse(subVideo.exists());
    }
}
