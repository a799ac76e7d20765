/*
 * Tests the transition-project picker, reusing PickerActivityTest's helpers. It lists only .wrf
 * projects, newest first after the import tile, and shows each one's effect symbol. Tapping a
 * project opens it in ReloadedWallpaperSettingActivity. Its menu shows the application settings
 * item, and hides sharing when no app resolves the sharing intent.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker;

import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.click;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.grid;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.save;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;
import android.widget.Toolbar;
import com.samsung.android.wonderland.wallpaper.R;
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity;
import com.samsung.android.wonderland.wallpaper.settings.applicationsettings.ApplicationSettingActivity;
import java.io.File;
import java.io.IOException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PickerReloadedActivityTest {

    @Test
    public void j18_listsTheTransitionProjectsAndOpensOneInTheTransitionEditor() throws IOException {
        // sky.wlf is the newest file, but it is not listed. The three children are the import
        // tile, dusk and dawn, and dusk is newer, so it is at position 1.
        save("sky.wlf", 3_000_000L);
        File dusk = save("dusk.wrf", 2_000_000L);
        save("dawn.wrf", 1_000_000L);
        PickerReloadedActivity activity = start(PickerReloadedActivity.class);

        assertEquals(3, grid(activity).getChildCount());
        assertEquals("dusk", ((TextView) grid(activity).getChildAt(1).findViewById(R.id.picker_item_name)).getText().toString());

        // A transition project also shows the symbol of its effect.
        assertEquals(View.VISIBLE, grid(activity).getChildAt(1).findViewById(R.id.picker_item_symbol).getVisibility());

        click(activity, 1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReloadedWallpaperSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(dusk.getPath(), started.getStringExtra("import_file_path"));
    }

    @Test
    public void j20_theMenuShowsAndOpensTheAppSettingsAndHidesSharingWithoutTheApp() {
        PickerReloadedActivity activity = start(PickerReloadedActivity.class);

        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.application_settings).isVisible());
        // No resolver is registered for the sharing intent in this test, so the gts item stays
        // hidden.
        assertFalse(menu.findItem(R.id.gts).isVisible());

        menu.performIdentifierAction(R.id.application_settings, 0);
        assertEquals(ApplicationSettingActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Every item shown opens something when tapped.
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                menu.performIdentifierAction(menu.getItem(i).getItemId(), 0);
                assertNotNull(menu.getItem(i).getTitle().toString(), shadowOf(activity).getNextStartedActivity());
            }
        }
    }
}
