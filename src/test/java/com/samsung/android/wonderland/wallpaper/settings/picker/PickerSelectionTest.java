/*
 * Tests the picker's selection mode using the shared helpers. A long click selects a project only
 * if it is not selected yet. While selecting, clicks toggle projects instead of opening them. The
 * delete prompt counts the selection, and cancelling the prompt or pausing the activity closes it
 * and deletes nothing.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker;

import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.click;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.grid;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.save;
import static com.samsung.android.wonderland.wallpaper.settings.picker.PickerActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.GridView;
import app.model.thumbnail.ItemAdapter;
import app.project.AssetCache;
import com.samsung.android.wonderland.wallpaper.R;
import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerSelectionTest {

    /**
     * Long-clicks the grid child at the given position, idles the looper and returns whether the
     * view consumed the click.
     */
    private static boolean longClick(PickerActivity activity, int position) {
        boolean consumed = grid(activity).getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        return consumed;
    }

    @Test
    public void aLongClickSelectsOnlyAProjectThatIsNotSelectedYet() throws IOException {
        save("sky.wlf", 1_000_000L);
        PickerActivity activity = start(PickerActivity.class);
        ItemAdapter adapter = (ItemAdapter) grid(activity).getAdapter();

        // Position 0 is the import tile, so a long click there is not consumed and selects
        // nothing. A long click on position 1 selects it, and a second long click on it is not
        // consumed.
        assertFalse(longClick(activity, 0));
        assertTrue(adapter.getSelected().isEmpty());
        assertTrue(longClick(activity, 1));
        assertEquals(Arrays.asList(1), adapter.getSelected());
        assertFalse(longClick(activity, 1));
    }

    @Test
    public void inSelectionModeClicksToggleProjectsAndOpenNothing() throws IOException {
        save("sky.wlf", 1_000_000L);
        save("sea.wlf", 2_000_000L);
        PickerActivity activity = start(PickerActivity.class);
        ItemAdapter adapter = (ItemAdapter) grid(activity).getAdapter();
        longClick(activity, 1);

        // Here the selection reads 1, 2. Clicking 1 deselects it and clicking the import tile at 0
        // changes nothing, which leaves only 2, and no activity starts.
        click(activity, 2);
        assertEquals(Arrays.asList(1, 2), adapter.getSelected());
        click(activity, 1);
        click(activity, 0);
        assertEquals(Arrays.asList(2), adapter.getSelected());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // With the selection emptied the delete button asks nothing.
        click(activity, 2);
        activity.findViewById(R.id.picker_delete_button).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void theDeletePromptCountsTheSelectionAndCancelOrPauseKeepsTheFiles() throws IOException {
        save("sky.wlf", 1_000_000L);
        save("sea.wlf", 2_000_000L);
        // A controller is kept so the test can pause the activity later, and the looper is idled
        // as start does.
        ActivityController<PickerActivity> controller = Robolectric.buildActivity(PickerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        PickerActivity activity = controller.get();
        ItemAdapter adapter = (ItemAdapter) grid(activity).getAdapter();
        longClick(activity, 1);
        click(activity, 2);

        activity.findViewById(R.id.picker_delete_button).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The message counts the two selected wallpapers. The neutral button cancels the prompt,
        // which clears the adapter's dialog field and keeps both files.
        assertEquals("Delete 2 wallpapers?\n\nDeleted wallpapers can't be restored.",
                shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(adapter.dialog);
        assertEquals(2, new AssetCache(activity).getDirectory().listFiles().length);

        activity.findViewById(R.id.picker_delete_button).performClick();
        AlertDialog again = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Pausing closes the second prompt and clears the dialog field, and both files remain.
        controller.pause();
        assertFalse(again.isShowing());
        assertNull(adapter.dialog);
        assertEquals(2, new AssetCache(activity).getDirectory().listFiles().length);
    }
}
