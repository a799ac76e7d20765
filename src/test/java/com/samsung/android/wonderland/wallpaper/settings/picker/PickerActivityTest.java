/*
 * Tests the main project picker and also holds helpers that the other picker tests import
 * statically. save writes a project file, start launches a picker and idles the main looper, grid
 * finds its grid, and click taps a grid child and idles. The tests cover listing order and
 * thumbnails, opening a saved or a new project in the editor, deleting through selection mode and
 * a confirm dialog, back handling and the toolbar menu. Grid position 0 holds the import tile, so
 * saved projects start at position 1.
 */
package com.samsung.android.wonderland.wallpaper.settings.picker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;
import app.model.thumbnail.ChoiceMode;
import app.model.thumbnail.ItemAdapter;
import app.project.AssetCache;
import com.samsung.android.gtscell.utils.GtsCellUtils;
import com.samsung.android.wonderland.wallpaper.R;
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;
import com.samsung.android.wonderland.wallpaper.settings.about.AboutActivity;
import com.samsung.android.wonderland.wallpaper.settings.permission.PermissionActivity;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PickerActivityTest {

    /** Saves a project as the editor does: a zip holding its thumbnail image. */
    static File save(String name, long modified) throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File file = new File(new AssetCache(context).getDirectory(), name);
        // An 8 by 8 ARGB bitmap compressed to PNG at quality 100 gives small, valid image bytes.
        // The same bytes are written to both zip entries.
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("image_thumbnail"));
            zip.write(png.toByteArray());
            zip.putNextEntry(new ZipEntry("image_symbol_thumbnail"));
            zip.write(png.toByteArray());
        }
        // The modified time is set after the zip stream has closed. The listing tests rely on it,
        // since projects appear newest first.
        file.setLastModified(modified);
        return file;
    }

    /** Starts the picker and lets its grid lay out the items. */
    static <T extends Activity> T start(Class<T> picker) {
        T activity = Robolectric.buildActivity(picker).setup().get();
        // Idling runs queued main-looper work, so the grid has its children before the tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static GridView grid(Activity activity) {
        return activity.findViewById(R.id.picker_grid);
    }

    static void click(Activity activity, int position) {
        // getChildAt counts visible children, so it matches the adapter position only while the
        // first visible item is position 0, as it is with these few projects.
        grid(activity).getChildAt(position).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void j17_listsTheSavedProjectsWithThumbnailsAndOpensOneInTheEditor() throws IOException {
        // Of the three projects, the .wrf file is the newest, yet the grid has only three
        // children: the import tile and the two .wlf projects. sea is newer than sky, so sea is at
        // position 1 and sky at position 2.
        File older = save("sky.wlf", 1_000_000L);
        File newer = save("sea.wlf", 2_000_000L);
        save("dusk.wrf", 3_000_000L);
        PickerActivity activity = start(PickerActivity.class);

        GridView grid = grid(activity);
        assertEquals(3, grid.getChildCount());
        // Names are shown without their file extension.
        assertEquals("sea", ((TextView) grid.getChildAt(1).findViewById(R.id.picker_item_name)).getText().toString());
        assertEquals("sky", ((TextView) grid.getChildAt(2).findViewById(R.id.picker_item_name)).getText().toString());
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.picker_item_thumbnail)).getDrawable());
        // For these projects the symbol view is GONE while the thumbnail shows.
        assertEquals(View.GONE, grid.getChildAt(1).findViewById(R.id.picker_item_symbol).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());

        // Tapping sky opens the editor with sky's path and import_is_sample set to false. sea
        // still exists, so opening one project leaves the other file alone.
        click(activity, 2);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperSettingActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(older.getPath(), started.getStringExtra("import_file_path"));
        assertFalse(started.getBooleanExtra("import_is_sample", true));
        assertTrue(newer.exists());
    }

    @Test
    public void j17_theImportButtonStartsANewProjectOnceTheLastLaunchReturned() {
        PickerActivity activity = start(PickerActivity.class);
        // With no projects the empty view is visible, and position 0 still holds the import tile.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        click(activity, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WallpaperSettingActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getStringExtra("import_file_path"));

        // A second tap while the editor has not returned launches nothing.
        click(activity, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Delivering the editor's result allows a new launch, so the third tap starts an activity
        // again.
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, null);
        click(activity, 0);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void j19_deletesTheSelectedProjectAfterTheConfirmDialog() throws IOException {
        save("sky.wlf", 1_000_000L);
        File newer = save("sea.wlf", 2_000_000L);
        PickerActivity activity = start(PickerActivity.class);

        // A long click on a project is consumed and makes the delete button visible.
        assertTrue(grid(activity).getChildAt(1).performLongClick());
        shadowOf(Looper.getMainLooper()).idle();
        View delete = activity.findViewById(R.id.picker_delete_button);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Confirming deletes only the selected file. The grid drops to the import tile plus sky,
        // the adapter goes back to ChoiceMode.ENABLED, the delete button hides and the dialog
        // closes.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(newer.exists());
        File[] left = new AssetCache(activity).getDirectory().listFiles();
        assertEquals(1, left.length);
        assertEquals("sky.wlf", left[0].getName());
        assertEquals(2, grid(activity).getChildCount());
        assertEquals(ChoiceMode.ENABLED, ((ItemAdapter) grid(activity).getAdapter()).getChoiceMode());
        assertEquals(View.GONE, delete.getVisibility());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void j19_backLeavesSelectionModeFirstAndThenClosesThePicker() throws IOException {
        save("sky.wlf", 1_000_000L);
        PickerActivity activity = start(PickerActivity.class);
        grid(activity).getChildAt(1).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        ItemAdapter adapter = (ItemAdapter) grid(activity).getAdapter();
        // While a project is selected, the adapter reports ChoiceMode.DISABLED.
        assertEquals(ChoiceMode.DISABLED, adapter.getChoiceMode());

        // The first back press only leaves selection mode and clears the selection; the second one
        // finishes the picker.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertEquals(ChoiceMode.ENABLED, adapter.getChoiceMode());
        assertTrue(adapter.getSelected().isEmpty());
        assertFalse(activity.isFinishing());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void j20_theMenuOpensAboutPermissionAndTheSharingAppButNoAppSettings() {
        Context context = RuntimeEnvironment.getApplication();
        // A resolver registered for a VIEW intent with the create category makes the gts item
        // visible in this picker. The application settings item stays hidden.
        Intent share = new Intent(Intent.ACTION_VIEW).addCategory(GtsCellUtils.CATEGORY_CREATE);
        ResolveInfo sharingApp = new ResolveInfo();
        sharingApp.activityInfo = new ActivityInfo();
        sharingApp.activityInfo.packageName = "cell.sharing";
        sharingApp.activityInfo.name = "cell.sharing.Create";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(share, sharingApp);
        PickerActivity activity = start(PickerActivity.class);

        Menu menu = ((Toolbar) activity.findViewById(R.id.main_toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.application_settings).isVisible());
        assertTrue(menu.findItem(R.id.gts).isVisible());

        menu.performIdentifierAction(R.id.gts, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertTrue(started.hasCategory(GtsCellUtils.CATEGORY_CREATE));

        menu.performIdentifierAction(R.id.about, 0);
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The about screen's result is delivered before the permission item is tapped, matching
        // the import test, where the picker launches nothing new until the last launch has
        // returned.
        shadowOf(activity).receiveResult(new Intent(activity, AboutActivity.class), Activity.RESULT_CANCELED, null);

        menu.performIdentifierAction(R.id.display_permission, 0);
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
