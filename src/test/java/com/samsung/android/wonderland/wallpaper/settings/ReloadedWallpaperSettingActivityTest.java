/*
 * Exercises ReloadedWallpaperSettingActivity under Robolectric with two shadows. One records the
 * live-wallpaper component and flags the app sets; the other makes picked images read as having no
 * orientation tags. setUp installs an enabled gallery package, grants image-read permission and
 * registers free space so that saves can pass their space check. Helpers open the activity as the
 * picker does, pick images through the chooser's gallery buttons, choose an effect and save under
 * a name. settle and pumpUntil keep the main looper running while the view model's task executor
 * catches up, because the background task waits on work it posts to the main thread.
 */
package com.samsung.android.wonderland.wallpaper.settings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.databinding.DataBindingUtil;
import app.binding.SetupItemBinding;
import app.dialogs.ImageChooserDialog;
import app.project.AssetCache;
import app.transition.viewmodel.TransitionViewModel;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.concurrent.ExecutorService;
import javax.imageio.ImageIO;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RecordingWallpaperManager.class, PlainExifInterface.class})
public class ReloadedWallpaperSettingActivityTest {
    // Package that image PICK requests are asserted to target.
    private static final String GALLERY = "com.sec.android.gallery3d";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Installed with an enabled ApplicationInfo, so the later PICK requests can name this
        // package.
        PackageInfo gallery = new PackageInfo();
        gallery.packageName = GALLERY;
        gallery.applicationInfo = new ApplicationInfo();
        gallery.applicationInfo.packageName = GALLERY;
        gallery.applicationInfo.enabled = true;
        shadowOf(app.getPackageManager()).installPackage(gallery);
        // Granted up front so the gallery buttons go straight to PICK. The permission tests deny
        // the permission or feed in results themselves.
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // free space for the save check: internal storage and the projects folder
        ShadowStatFs.registerStats(app.getDir("x", 0).getParentFile(), 100_000, 100_000, 100_000);
        ShadowStatFs.registerStats(new AssetCache(app).getDirectory(), 100_000, 100_000, 100_000);
    }

    /** Opened as the transition picker opens it: a project item passes its path, the add button nothing. */
    private ReloadedWallpaperSettingActivity open(String path) {
        Intent intent = new Intent(app, ReloadedWallpaperSettingActivity.class);
        // With a path, the intent carries the file and a false sample flag, as for a saved
        // project. With null it carries no extras and opens a new project.
        if (path != null) {
            intent.putExtra("import_file_path", path);
            intent.putExtra("import_is_sample", false);
        }
        ReloadedWallpaperSettingActivity activity =
                Robolectric.buildActivity(ReloadedWallpaperSettingActivity.class, intent).setup().get();
        // setup() only runs the lifecycle; settle also waits for whatever the view model queued,
        // so callers see a finished state.
        settle(activity);
        return activity;
    }

    /**
     * Runs the main thread's queue (a dialog button posts its click there), then waits for the
     * view model's task thread while still running that queue (the task posts work there, e.g.
     * the preview capture, and waits for it), then runs what it left there.
     */
    private static void settle(ReloadedWallpaperSettingActivity activity) {
        // Posted work such as a dialog's click runs first, so any task it submits is queued before
        // the empty task below.
        shadowOf(Looper.getMainLooper()).idle();
        // The cast relies on getTaskExecutor returning an ExecutorService. The empty task's Future
        // reports done once the executor has reached it.
        java.util.concurrent.Future<?> done =
                ((ExecutorService) activity.viewModel.getTaskExecutor()).submit(() -> { });
        // Blocking on done.get() could deadlock while the task waits for main-thread work, so the
        // condition is polled with the looper still running.
        pumpUntil(done::isDone);
    }

    /** Runs the main thread's queue until the condition holds (at most 20 s). */
    private static void pumpUntil(java.util.function.BooleanSupplier condition) {
        // Wall-clock deadline: after 20 000 ms the loop fails with "still waiting" instead of
        // hanging the build.
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue("still waiting", System.currentTimeMillis() < deadline);
            // Yielding gives other threads, such as the executor's, a chance to run between idles.
            Thread.yield();
        }
        // One last drain runs whatever was posted just before the condition became true.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private File image(String name, int width, int height, int rgb) throws Exception {
        // Drawn with java.awt and written by ImageIO on the host JVM, so the file is a real PNG
        // the app decodes. Tests tell images apart by width (60 for home, 30 for aod in
        // editedProject).
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) for (int y = 0; y < height; y++) image.setRGB(x, y, rgb);
        File file = new File(app.getCacheDir(), name);
        ImageIO.write(image, "png", file);
        return file;
    }

    /** Clicks the chooser's gallery button and returns the gallery's answer with the image. */
    private void pickFromGallery(ReloadedWallpaperSettingActivity activity, int buttonId, File file) {
        // The chooser must already be showing for findViewById to reach the button.
        ImageChooserDialog chooser = activity.settingDialogs.getPermissionRequest();
        chooser.getDialog().findViewById(buttonId).performClick();
        // The button must start a PICK activity for result aimed at the gallery package.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("android.intent.action.PICK", request.intent.getAction());
        assertEquals(GALLERY, request.intent.getComponent().getPackageName());
        // The gallery's answer is RESULT_OK with a file Uri. The same request intent is passed
        // back so the activity matches it to its request code.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Runs whatever the result handling posted before the next pick starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Both images picked through the chooser and the effect chosen in the effect dialog. */
    private ReloadedWallpaperSettingActivity editedProject(SceneProperty effect) throws Exception {
        ReloadedWallpaperSettingActivity activity = open(null);
        activity.getButtonImageChooser().performClick();
        assertTrue(activity.settingDialogs.getPermissionRequest().getDialog().isShowing());
        // Home gets a 60x120 red image and aod a 30x90 blue one; the widths later show which
        // bitmap is A and which is B.
        pickFromGallery(activity, R.id.image_chooser_home_pick_from_gallery, image("home.png", 60, 120, 0xFF0000));
        pickFromGallery(activity, R.id.image_chooser_aod_pick_from_gallery, image("aod.png", 30, 90, 0x0000FF));

        activity.getButtonEffectChooser().performClick();
        Dialog effects = ShadowDialog.getLatestDialog();
        ViewGroup rows = effects.findViewById(R.id.transition_scene_picker_items);
        // The picker lists one constant fewer than SceneProperty has. Rows are indexed by ordinal,
        // so this relies on the unlisted constant sorting after every effect picked here.
        assertEquals(SceneProperty.values().length - 1, rows.getChildCount());
        rows.getChildAt(effect.ordinal()).performClick();
        return activity;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newProjectOpensInEditMode() {
        ReloadedWallpaperSettingActivity activity = open(null);
        assertTrue(activity.getUiState().isEditMode());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.navigationLayout_effectSettingPanel).getVisibility());
        // assertInWindow lives on WallpaperSettingActivityTest; an instance is made here only to
        // reuse it.
        new WallpaperSettingActivityTest().assertInWindow(activity, R.id.button_image_chooser, R.id.button_effect_chooser,
                R.id.button_effect_setting);
        // no save for a project without images (its progress would never close)
        assertFalse(activity.getButtonSave().isShown());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void newProjectOpensInEditModeAtPhoneSize() {
        // Same checks in a phone-sized configuration, 411x891 dp at xxhdpi, so the layout is
        // measured at that size.
        newProjectOpensInEditMode();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void chooserImageButtonsShowTheirWords() {
        ReloadedWallpaperSettingActivity activity = open(null);
        activity.getButtonImageChooser().performClick();
        // Idling lets the chooser dialog lay out before the word-under check on the home gallery
        // button.
        shadowOf(Looper.getMainLooper()).idle();
        View chooser = activity.settingDialogs.getPermissionRequest().getDialog().getWindow().getDecorView();
        new WallpaperSettingActivityTest().assertWordUnder(chooser, chooser.findViewById(R.id.image_chooser_home_pick_from_gallery));
        // No camera here: the camera button is hidden, and its word with it.
        assertFalse(chooser.findViewById(R.id.image_chooser_hove_take_a_photo).isShown());
        assertFalse(chooser.findViewById(R.id.image_chooser_home_take_a_photo_text).isShown());
    }

    @Test
    public void chooserPicksHomeAndAodImagesAndSwapsThem() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.SPHERE);
        TransitionViewModel viewModel = activity.viewModel;
        // Width identifies each bitmap: A holds home (60 wide) and B holds aod (30 wide).
        assertEquals(60, viewModel.getBitmapA().getWidth());
        assertEquals(30, viewModel.getBitmapB().getWidth());

        // The swap button exchanges them, so A becomes 30 wide and B 60.
        activity.settingDialogs.getPermissionRequest().getDialog().findViewById(R.id.imageChooserSwap).performClick();
        assertEquals(30, viewModel.getBitmapA().getWidth());
        assertEquals(60, viewModel.getBitmapB().getWidth());
    }

    @Test
    public void effectChooserSetsTheSceneAndItsDefaults() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.CRT);
        // The effect dialog stores the picked scene by its id.
        assertEquals(SceneProperty.CRT.toId(), activity.viewModel.getSceneId());
        // CRT's own defaults, not the next effect's
        assertEquals(1.0f, activity.viewModel.getFactor1(), 0f);
        // A zero delta means the factors must equal 1.0 and 0.7 exactly.
        assertEquals(0.7f, activity.viewModel.getFactor2(), 0f);
        // With images and an effect set, the save button must lie inside the window.
        new WallpaperSettingActivityTest().assertInWindow(activity, R.id.reloaded_save_button);
    }

    @Test
    public void everyEffectOpensItsOptionPanelBoundToTheViewModel() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.CRT);
        for (SceneProperty effect : SceneProperty.values()) {
            if (effect == SceneProperty.DUMMY) continue;
            // The scene is set on the view model directly, skipping the picker, so every effect's
            // panel is opened in turn.
            activity.viewModel.setSceneId(effect.toId());
            activity.getEffectSettingButton().performClick();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(effect.name(), dialog.isShowing());
            ViewGroup panel = dialog.findViewById(R.id.transition_scene_options_container);
            // Each effect's panel must be a single inflated child holding its rows.
            assertEquals(effect.name(), 1, panel.getChildCount());
            SeekBar first = panel.getChildAt(0).findViewById(R.id.option_seekbar);
            // setProgress alone reports fromUser false, so the listener is called by hand with
            // fromUser true, as a user drag would. Progress 37 must give a duration of 0.37, i.e.
            // progress / 100, within 1e-6 for float rounding.
            first.setProgress(37, false);
            shadowOf(first).getOnSeekBarChangeListener().onProgressChanged(first, 37, true);
            assertEquals(effect.name(), 0.37f, activity.viewModel.getDuration(), 1e-6f);
            // Closes this panel and runs its posted work before the next effect opens its own.
            dialog.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void optionPanelBindingTitlesItsRowsAndShowsTheViewModelValues() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.BLUR);
        // Set before the panel opens: 0.42 must show as progress 42, so the panel reads the view
        // model when it is built.
        activity.viewModel.setFactor1(0.42f);
        activity.getEffectSettingButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup panel = dialog.findViewById(R.id.transition_scene_options_container);
        // The panel root must be a data-binding layout whose binding is a SetupItemBinding.
        assertTrue(DataBindingUtil.getBinding(panel.getChildAt(0)) instanceof SetupItemBinding);
        ViewGroup dotSize = dialog.findViewById(R.id.dot_size);
        // For BLUR the dot_size row is titled "Blur radius" and dot_opacity "Sway"; the English
        // text is compared as written.
        assertEquals("Blur radius", ((TextView) dotSize.getChildAt(0)).getText().toString());
        assertEquals(42, ((SeekBar) dotSize.findViewById(R.id.option_seekbar)).getProgress());
        ViewGroup opacity = dialog.findViewById(R.id.dot_opacity);
        assertEquals("Sway", ((TextView) opacity.getChildAt(0)).getText().toString());
    }

    @Test
    public void optionTogglesAndPresetsWriteTheSceneFactors() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.SLIDE);
        activity.getEffectSettingButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The last button of the direction toggle must set slideDirection to true and write 1.0
        // into factor3.
        dialog.findViewById(R.id.slide_direction_toggle).findViewById(R.id.option_button_last).performClick();
        assertTrue(activity.viewModel.getSlideDirection());
        assertEquals(1.0f, activity.viewModel.getFactor3(), 0f);
        // The middle of the three stretch presets must store a factor2 that maps back to index 1.
        // round(f*3 - 0.5) equals floor(3f), so any f in [1/3, 2/3) passes; for example f = 0.5
        // gives round(1.0) = 1.
        dialog.findViewById(R.id.slide_stretch).findViewById(R.id.option_button_middle).performClick();
        assertEquals(1, Math.round(activity.viewModel.getFactor2() * 3 - 0.5f));
    }

    @Test
    public void screenButtonAndEditButtonSwitchThePreview() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.WARP);
        // A fresh edit starts on the lock screen.
        assertTrue(activity.getUiState().isLockScreen());
        // Each screen-button tap flips between lock and AOD: the first tap gives LOCK_TO_AOD, the
        // second AOD_TO_LOCK. Mode names are compared as strings.
        activity.getScreenOnOffButton().performClick();
        assertFalse(activity.getUiState().isLockScreen());
        assertEquals("LOCK_TO_AOD", activity.previewPanelController.getMode().name());
        activity.getScreenOnOffButton().performClick();
        assertEquals("AOD_TO_LOCK", activity.previewPanelController.getMode().name());

        // Saving leaves edit mode and sets the preview to TRANSITION; the secondary preview button
        // enters edit mode again.
        save(activity, "screens");
        assertFalse(activity.getUiState().isEditMode());
        assertEquals("TRANSITION", activity.previewPanelController.getMode().name());
        activity.findViewById(R.id.preview_secondary_button).performClick();
        assertTrue(activity.getUiState().isEditMode());
    }

    @Test
    public void savedProjectReopensWithItsEffectAndImages() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.SLICE);
        activity.getButtonSave().performClick();
        AlertDialog nameDialog = activity.settingDialogs.getNameDialog();
        ((EditText) nameDialog.findViewById(R.id.editTextDialogUserInput)).setText("Dune at dusk");
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        // The project lands in the export directory as the name plus .wrf, with its spaces kept.
        File saved = new File(new AssetCache(app).getExportDir(), "Dune at dusk.wrf");
        assertTrue(saved.isFile());
        assertFalse(activity.getUiState().isEditMode());

        // Reopened as a non-sample import, it must restore the scene and both bitmaps, checked by
        // width, and open outside edit mode.
        ReloadedWallpaperSettingActivity reopened = open(saved.getPath());
        assertEquals(SceneProperty.SLICE.toId(), reopened.viewModel.getSceneId());
        assertEquals(60, reopened.viewModel.getBitmapA().getWidth());
        assertEquals(30, reopened.viewModel.getBitmapB().getWidth());
        assertFalse(reopened.getUiState().isEditMode());
        // saving it again fills in its own name
        reopened.findViewById(R.id.preview_secondary_button).performClick();
        reopened.getButtonSave().performClick();
        // The name field must be filled with the file's name without its .wrf extension.
        EditText name = reopened.settingDialogs.getNameDialog().findViewById(R.id.editTextDialogUserInput);
        assertEquals("Dune at dusk", name.getText().toString());
    }

    @Test
    public void saveNameMustBeLongEnoughAndAClashAsksFirst() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.BLUR);
        activity.getButtonSave().performClick();
        AlertDialog nameDialog = activity.settingDialogs.getNameDialog();
        EditText name = nameDialog.findViewById(R.id.editTextDialogUserInput);
        name.setText("ab");
        // With two characters the positive button stays disabled, so a name must be longer than
        // two characters.
        assertFalse(nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).isEnabled());

        // An empty taken.wrf is created first, so the chosen name clashes with an existing save.
        File existing = new File(new AssetCache(app).getExportDir(), "taken.wrf");
        existing.getParentFile().mkdirs();
        assertTrue(existing.createNewFile());
        name.setText("taken");
        // Confirming the clashing name must open a separate overwrite dialog and leave the
        // existing file at zero bytes: nothing is written before the user answers.
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        AlertDialog overwrite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(overwrite != nameDialog && overwrite.isShowing());
        assertEquals(0, existing.length());
    }

    @Test
    public void applySetsTheTransitionServiceAndWaitsForItsHandshake() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.FLIP);
        save(activity, "applied");
        // The field is static, so it is cleared; the poll below then waits for this apply's call
        // and not a value left by an earlier test.
        RecordingWallpaperManager.component = null;
        activity.findViewById(R.id.preview_primary_button).performClick();
        // clickOnItem picks the list entry by position.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // home and lock
        // The component may be set only after queued work runs, so the looper is pumped until the
        // shadow records it.
        pumpUntil(() -> RecordingWallpaperManager.component != null);
        // The component must be the Reloaded service class under the app's own package.
        assertEquals(new ComponentName(app.getPackageName(),
                app.getPackageName() + ".service.WonderLandWallpaperReloadedService"), RecordingWallpaperManager.component);
        // 3 | 4 equals 7, so the three low flag bits must all be set.
        assertEquals(3 | 4, RecordingWallpaperManager.flags); // home and lock, main display

        // the wallpaper service reports through the shared preferences that it started and was created
        PreferencesHelper.INSTANCE.putBooleanInScheme(app, WallpaperScheme.INTERPROCESS, "service_started", true);
        PreferencesHelper.INSTANCE.putBooleanInScheme(app, WallpaperScheme.INTERPROCESS, "service_created", true);
        // With both preference flags written, the activity must finish; pumpUntil fails after 20 s
        // if it never does.
        pumpUntil(activity::isFinishing);
    }

    @Test
    public void grantedMediaPermissionOpensTheGalleryAndDenialToasts() {
        ReloadedWallpaperSettingActivity activity = open(null);
        // Request code 108 is set on the chooser first, and the grant must open the gallery with
        // that same code.
        activity.settingDialogs.getPermissionRequest().setRequestCode(108);
        // A grant result of 0 (PERMISSION_GRANTED) for request 1023 must start the PICK.
        activity.onRequestPermissionsResult(1023, new String[] {"android.permission.READ_MEDIA_IMAGES"}, new int[] {0});
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(108, request.requestCode);
        assertEquals(GALLERY, request.intent.getComponent().getPackageName());

        // A result of -1 (PERMISSION_DENIED) must start nothing and show a toast instead.
        activity.onRequestPermissionsResult(1023, new String[] {"android.permission.READ_MEDIA_IMAGES"}, new int[] {-1});
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNotNull(ShadowToast.getLatestToast());
    }

    @Test
    public void continueInThePhotoPromptOpensTheGalleryOnceAccessIsGranted() {
        // Denied up front, so the gallery button goes through the media-permission prompt.
        shadowOf(app).denyPermissions("android.permission.READ_MEDIA_IMAGES");
        ReloadedWallpaperSettingActivity activity = open(null);
        activity.getButtonImageChooser().performClick();
        activity.settingDialogs.getPermissionRequest().getDialog()
                .findViewById(R.id.image_chooser_home_pick_from_gallery).performClick();
        // The prompt's confirm button must open the app-details settings for result, with request
        // code 1024.
        activity.settingDialogs.getMediaPermissionDialog().findViewById(R.id.storageConfirmBtn).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1024, settings.requestCode);
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());

        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null); // back without granting
        // While the permission is still denied, coming back from settings starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        shadowOf(app).grantPermissions("android.permission.READ_MEDIA_IMAGES");
        // The second return finds the permission granted and must open the gallery with request
        // code 107. The result is RESULT_CANCELED both times, so only the permission state
        // decides.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(107, pick.requestCode);
        assertEquals(GALLERY, pick.intent.getComponent().getPackageName());
    }

    @Test
    public void backFromANewProjectAsksBeforeDiscarding() {
        ReloadedWallpaperSettingActivity activity = open(null);
        // A new project does not finish on back; the rationale dialog must appear first.
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.isFinishing());
        AlertDialog discard = activity.settingDialogs.getRationaleDialog();
        assertTrue(discard.isShowing());
        // The negative button discards. The activity finishes only once the looper runs the posted
        // click.
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    /** Saves the project under the name through the Save button and its name dialog. */
    private File save(ReloadedWallpaperSettingActivity activity, String name) {
        activity.getButtonSave().performClick();
        AlertDialog nameDialog = activity.settingDialogs.getNameDialog();
        ((EditText) nameDialog.findViewById(R.id.editTextDialogUserInput)).setText(name);
        nameDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(activity);
        return new File(new AssetCache(app).getExportDir(), name + ".wrf");
    }

    @Test
    public void pickedImageAndEffectMakeTheEffectButtonsTappable() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.CRT);
        // With both images and an effect, the effect chooser and settings buttons must be enabled
        // and the screen toggle visible.
        assertTrue(activity.getButtonEffectChooser().isEnabled());
        assertTrue(activity.getEffectSettingButton().isEnabled());
        assertEquals(View.VISIBLE, activity.getScreenOnOffButton().getVisibility());
    }

    @Test
    public void backAfterEditingASavedProjectAsksAndDiscardingKeepsItsEffect() throws Exception {
        // Saved as SLICE and reopened, so SLICE is the saved state to come back to.
        ReloadedWallpaperSettingActivity activity = open(save(editedProject(SceneProperty.SLICE), "kept").getPath());
        activity.findViewById(R.id.preview_secondary_button).performClick();
        // Switching to BLUR and moving the first seek bar to 90 makes the project differ from its
        // saved state.
        activity.getButtonEffectChooser().performClick();
        ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.transition_scene_picker_items))
                .getChildAt(SceneProperty.BLUR.ordinal()).performClick();
        activity.getEffectSettingButton().performClick();
        SeekBar speed = ShadowDialog.getLatestDialog().findViewById(R.id.option_seekbar);
        shadowOf(speed).getOnSeekBarChangeListener().onProgressChanged(speed, 90, true);

        // Back must now ask first. Discarding must leave edit mode with SLICE back, not BLUR.
        activity.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog discard = activity.settingDialogs.getRationaleDialog();
        assertTrue(discard.isShowing());
        discard.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getUiState().isEditMode());
        assertEquals(SceneProperty.SLICE.toId(), activity.viewModel.getSceneId());
    }

    @Test
    public void discardingEditsOfAReopenedProjectRestoresItsEffectAndFactorsEveryTime() throws Exception {
        ReloadedWallpaperSettingActivity activity = open(save(editedProject(SceneProperty.SLIDE), "harbor").getPath());
        TransitionViewModel viewModel = activity.viewModel;
        // Factors read right after reopening are the baseline that every round must return to
        // exactly.
        float[] reopened = {viewModel.getFactor1(), viewModel.getFactor2(), viewModel.getFactor3(), viewModel.getFactor4()};
        // Ten rounds check that discarding restores the same effect and factors each time, with no
        // drift.
        for (int run = 0; run < 10; run++) {
            activity.findViewById(R.id.preview_secondary_button).performClick();
            activity.getButtonEffectChooser().performClick();
            AlertDialog effects = (AlertDialog) ShadowDialog.getLatestDialog();
            ((ViewGroup) effects.findViewById(R.id.transition_scene_picker_items))
                    .getChildAt(SceneProperty.BLUR.ordinal()).performClick();
            // Here the effect dialog is confirmed with its positive button before going back.
            effects.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            activity.getOnBackPressedDispatcher().onBackPressed();
            activity.settingDialogs.getRationaleDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SceneProperty.SLIDE.toId(), viewModel.getSceneId());
            // A zero delta: restored factors must match the baseline bit for bit.
            assertArrayEquals(reopened, new float[] {viewModel.getFactor1(), viewModel.getFactor2(),
                    viewModel.getFactor3(), viewModel.getFactor4()}, 0f);
        }
    }

    @Test
    public void optionLabelsContrastWithTheDialogBackground() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.SLIDE); // seek bar, toggle and 3-choice rows
        activity.getEffectSettingButton().performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TypedValue background = new TypedValue();
        // With resolveRefs true, data holds the resolved background colour, which luminance then
        // reads.
        dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        double back = Color.luminance(background.data);
        // The container's first child is the panel and its children are the rows; only TextView
        // children of each row are checked.
        ViewGroup rows = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.transition_scene_options_container)).getChildAt(0);
        for (int r = 0; r < rows.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (!(row.getChildAt(i) instanceof TextView label)) continue;
                double text = Color.luminance(label.getCurrentTextColor());
                // Contrast is (lighter + 0.05) / (darker + 0.05) and must be at least 4.5. For
                // example, black text (0) on white (1) gives 1.05 / 0.05 = 21. The message names
                // row and child index.
                assertTrue(r + ":" + i, (Math.max(text, back) + 0.05) / (Math.min(text, back) + 0.05) >= 4.5);
            }
        }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // real text metrics
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void optionButtonsLieWholeInsideTheirRows() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.SLIDE);
        // SLIDE and BLUR panels are both checked; rows without an option_button_row are skipped by
        // the null check.
        for (SceneProperty effect : new SceneProperty[] {SceneProperty.SLIDE, SceneProperty.BLUR}) {
            activity.viewModel.setSceneId(effect.toId());
            activity.getEffectSettingButton().performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Dialog dialog = ShadowDialog.getLatestDialog();
            ViewGroup panel = (ViewGroup) ((ViewGroup) dialog.findViewById(R.id.transition_scene_options_container)).getChildAt(0);
            for (int r = 0; r < panel.getChildCount(); r++) {
                ViewGroup row = panel.getChildAt(r).findViewById(R.id.option_button_row);
                for (int i = 0; row != null && i < row.getChildCount(); i++) {
                    View button = row.getChildAt(i);
                    // Each button's top and bottom must lie within its row's height, so no button
                    // is clipped vertically.
                    assertTrue(effect + " " + r + ":" + i, button.getTop() >= 0 && button.getBottom() <= row.getHeight());
                }
            }
            // Dismissed so the next effect's panel becomes the latest dialog.
            dialog.dismiss();
        }
    }

    @Test
    public void settingsClosedWithOkLeaveTheEditUnmodified() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.BLUR);
        save(activity, "untouched");
        // The project has just been saved, so closing settings with OK and no change must not
        // count as an edit.
        activity.findViewById(R.id.preview_secondary_button).performClick();
        activity.getEffectSettingButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(activity.getUiState().isEditMode());
        // Back must leave edit mode directly, without ever creating the rationale dialog.
        assertNull(activity.settingDialogs.getRationaleDialog());
    }

    @Test
    public void optionPanelsShowOnlyBoundRowsNamedAfterWhatTheyChange() throws Exception {
        ReloadedWallpaperSettingActivity activity = editedProject(SceneProperty.HEXAGON);
        // The effect picker left open by editedProject is kept, so CRT can be chosen later without
        // reopening it.
        ViewGroup effects = ShadowDialog.getLatestDialog().findViewById(R.id.transition_scene_picker_items);
        activity.getEffectSettingButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog hexagon = ShadowDialog.getLatestDialog();
        // Hexagon rows not bound to a factor must be GONE.
        assertEquals(View.GONE, hexagon.findViewById(R.id.hexagon_unbound_option).getVisibility());
        assertEquals(View.GONE, hexagon.findViewById(R.id.hexagon_last_option).getVisibility());
        hexagon.dismiss();

        // Clicking CRT's row in the kept picker switches the effect before its panel opens.
        effects.getChildAt(SceneProperty.CRT.ordinal()).performClick();
        activity.getEffectSettingButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog crt = ShadowDialog.getLatestDialog();
        // CRT's scanline colour row is hidden. Its flip toggle's last button must read "Vertical"
        // and set crtDirectionVertical.
        assertEquals(View.GONE, crt.findViewById(R.id.select_color_scanline).getVisibility());
        TextView vertical = crt.findViewById(R.id.crt_flip_toggle).findViewById(R.id.option_button_last);
        assertEquals("Vertical", vertical.getText().toString());
        vertical.performClick();
        assertTrue(activity.viewModel.getCrtDirectionVertical());
    }
}
