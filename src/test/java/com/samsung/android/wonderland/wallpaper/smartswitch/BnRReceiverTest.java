/*
 * Exercises the backup-and-restore broadcast receiver end to end under Robolectric. Requests go
 * out as broadcasts, and the receiver writes into or reads from a document folder that
 * TransferFolderProvider serves over the test's temporary folder. It answers with a response
 * broadcast, and the tests check that response's RESULT, ERR_CODE and REQ_SIZE extras. setUp
 * points the provider at a fresh folder and registers it before each test, so every test starts
 * with an empty transfer area. backUp and restore are used in that order: backUp returns the
 * document uris of every file it wrote, and restore hands all of them back, after which the tests
 * compare files, preferences or bitmaps with what the app held before.
 */
package com.samsung.android.wonderland.wallpaper.smartswitch;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import app.project.AssetCache;
import app.model.LayerState;
import app.project.ProjectImporter;
import app.settings.panel.LayerManager;
import app.util2.ApplyFlag;
import app.util2.BitmapUtils;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import com.samsung.android.wonderland.wallpaper.LiveWallpaperSupport;
import backup.BackupState;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BnRReceiverTest {
    /**
     * The two request actions; the receiver answers each with the matching RESPONSE_ action, which
     * awaitResponse looks for.
     */
    private static final String BACKUP = "com.samsung.android.intent.action.REQUEST_BACKUP_WONDERLAND";
    private static final String RESTORE = "com.samsung.android.intent.action.REQUEST_RESTORE_WONDERLAND";

    /**
     * JUnit creates this folder before setUp runs and deletes it after each test, so files from
     * one test never reach the next.
     */
    @Rule public TemporaryFolder transfer = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The static root has to be set before any request reaches the provider, because both call
        // and openFile resolve every document id against it.
        TransferFolderProvider.root = transfer.getRoot();
        // Registers the provider under AUTHORITY, so the document uris built by uriOf reach it
        // through the content resolver.
        Robolectric.setupContentProvider(TransferFolderProvider.class, TransferFolderProvider.AUTHORITY);
    }

    /**
     * Only this variant adds SAVE_PATH; requestWithoutSavePath is also used on its own to check
     * that a request lacking it fails.
     */
    private static Intent request(String action, ArrayList<String> uris) {
        return requestWithoutSavePath(action, uris).putExtra("SAVE_PATH", "/transfer");
    }

    /**
     * The remaining extras are the same for every request; SAVE_PATH_URIS carries the target
     * folder for a backup or the list of files for a restore.
     */
    private static Intent requestWithoutSavePath(String action, ArrayList<String> uris) {
        return new Intent(action)
                .putExtra("SOURCE", "phone")
                .putExtra("EXPORT_SESSION_TIME", "20261217")
                .putExtra("CALLING_PACKAGE", "com.sec.android.easyMover")
                .putStringArrayListExtra("SAVE_PATH_URIS", uris);
    }

    /**
     * Polls up to 200 times with 50 ms pauses (about 10 seconds), because the response may be sent
     * from another thread. Each round first idles the main looper so posted work runs, then scans
     * every broadcast sent so far, and the first one with the action wins.
     */
    private Intent awaitResponse(String action) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents()) {
                if (action.equals(sent.getAction())) {
                    return sent;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no " + action);
    }

    /** Backs the app up into the transfer folder; the document uris of the files written. */
    private ArrayList<String> backUp() throws Exception {
        // The receiver writes into this folder document, whose uri is the single entry of
        // SAVE_PATH_URIS.
        new File(transfer.getRoot(), "folder").mkdir();
        ArrayList<String> folder = new ArrayList<>(List.of(TransferFolderProvider.uriOf("folder").toString()));
        app.sendBroadcast(request(BACKUP, folder));
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for the background copy; backupThread must be set by the time the main looper has
        // idled, or join throws a NullPointerException.
        BackupState.backupThread.join();
        Intent backedUp = awaitResponse("com.samsung.android.intent.action.RESPONSE_BACKUP_WONDERLAND");
        assertEquals(0, backedUp.getIntExtra("RESULT", -1));
        assertEquals(0, backedUp.getIntExtra("ERR_CODE", -1));
        // Walks the whole transfer root and turns each regular file's path, relative to the root,
        // into a document id, so the list covers files in any subfolder but no folders; for
        // example "folder/sky.wlf" becomes the uri of that id.
        try (Stream<java.nio.file.Path> walk = Files.walk(transfer.getRoot().toPath())) {
            return walk.filter(Files::isRegularFile)
                    .map(p -> TransferFolderProvider.uriOf(transfer.getRoot().toPath().relativize(p).toString()).toString())
                    .collect(Collectors.toCollection(ArrayList::new));
        }
    }

    /**
     * Sends back every uri backUp returned and requires RESULT 0, then idles once more so work
     * posted after the response runs before the test checks state.
     */
    private void restore(ArrayList<String> files) throws Exception {
        app.sendBroadcast(request(RESTORE, files));
        Intent restored = awaitResponse("com.samsung.android.intent.action.RESPONSE_RESTORE_WONDERLAND");
        assertEquals(0, restored.getIntExtra("RESULT", -1));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backupThenRestoreIntoACleanAppGivesBackTheTwoProjects() throws Exception {
        File projects = new AssetCache(app).getDirectory();
        byte[] sky = "layered project".getBytes(StandardCharsets.UTF_8);
        byte[] sea = "transition project".getBytes(StandardCharsets.UTF_8);
        Files.write(new File(projects, "sky.wlf").toPath(), sky);
        Files.write(new File(projects, "sea.wrf").toPath(), sea);

        ArrayList<String> files = backUp();
        assertEquals(3, files.size()); // the two projects and the metadata file
        // A clean app: the projects are gone; the restore gets every backed-up file.
        assertTrue(new File(projects, "sky.wlf").delete() && new File(projects, "sea.wrf").delete());
        restore(files);

        // The bytes are compared, not only the names, so the restore has to reproduce each
        // project's exact content.
        assertArrayEquals(sky, Files.readAllBytes(new File(projects, "sky.wlf").toPath()));
        assertArrayEquals(sea, Files.readAllBytes(new File(projects, "sea.wrf").toPath()));
    }

    @Test
    public void theActiveWallpaperIsAppliedAgainOnTheNewDevice() throws Exception {
        WallpaperScheme scheme = WallpaperScheme.RELOADED_MAIN_SCREEN;
        File projects = new AssetCache(app).getDirectory();
        LayerManager applied = new LayerManager(app);
        // A saved transition project is imported and applied for home and lock in the
        // RELOADED_MAIN_SCREEN scheme, and the reloaded service is made the active live wallpaper
        // before the backup.
        applied.projectId = LiveWallpaperSupport.saveTransitionProject(projects, "dawn.wrf");
        new ProjectImporter(app, applied).importProject(false, null);
        applied.applyWithFlag(scheme, ApplyFlag.HOME_AND_LOCK);
        LiveWallpaperSupport.setActiveService(app, LiveWallpaperSupport.RELOADED_SERVICE);

        ArrayList<String> files = backUp();
        // The new device: no projects, no settings, no live wallpaper of this app.
        assertTrue(new File(projects, "dawn.wrf").delete());
        // Clearing the scheme's settings removes recent_applied_project and total_layer_count, so
        // the assertions below can only pass if the restore writes them again.
        PreferencesHelper.INSTANCE.getEditor(app, scheme).clear().commit();
        LiveWallpaperSupport.setActiveService(app, null);
        restore(files);

        // The expected name is the project file name without its .wrf extension.
        assertEquals("dawn", PreferencesHelper.INSTANCE.getStringInScheme(app, scheme, "recent_applied_project"));
        assertEquals(1, PreferencesHelper.INSTANCE.getIntInScheme(app, scheme, "total_layer_count", 0));
    }

    @Test
    public void theActiveLayeredWallpapersImagesComeBackOnTheNewDevice() throws Exception {
        LayerManager applied = new LayerManager(app);
        // A single layer at index 0 with media type 2 and an 8 by 16 cached bitmap; applying it
        // stores exactly one file in the image directory, which the length check confirms.
        LayerState background = new LayerState(app, 0);
        background.setMediaType(2);
        background.setCachedBitmap(Bitmap.createBitmap(8, 16, Bitmap.Config.ARGB_8888));
        applied.layers.add(background);
        applied.applyWithFlag(WallpaperScheme.DEFAULT, ApplyFlag.HOME_AND_LOCK);
        LiveWallpaperSupport.setActiveService(app, "com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperService");
        File images = BitmapUtils.INSTANCE.getImageDirectory(app, false);
        File[] stored = images.listFiles();
        assertEquals(1, stored.length);

        ArrayList<String> files = backUp();
        // Deleting the stored image and then decoding the same path after restore shows the
        // restore wrote it back under the same name; the width and height checks show it keeps the
        // 8 by 16 size.
        assertTrue(stored[0].delete());
        restore(files);

        Bitmap restored = BitmapFactory.decodeFile(stored[0].getPath());
        assertEquals(8, restored.getWidth());
        assertEquals(16, restored.getHeight());
    }

    @Test
    public void aRequestWithoutSavePathFailsAtOnce() throws Exception {
        // Neither request carries SAVE_PATH and no backup thread is joined; both responses are
        // expected to carry RESULT 1.
        app.sendBroadcast(requestWithoutSavePath(BACKUP, new ArrayList<>()));
        app.sendBroadcast(requestWithoutSavePath(RESTORE, new ArrayList<>()));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, awaitResponse("com.samsung.android.intent.action.RESPONSE_BACKUP_WONDERLAND").getIntExtra("RESULT", -1));
        assertEquals(1, awaitResponse("com.samsung.android.intent.action.RESPONSE_RESTORE_WONDERLAND").getIntExtra("RESULT", -1));
    }

    @Test
    public void aBackupWithoutAChosenFolderReportsNothingToCopy() throws Exception {
        // An empty SAVE_PATH_URIS list: the backup still runs on backupThread, and the response is
        // expected to have RESULT 0, ERR_CODE 3 and REQ_SIZE 0.
        app.sendBroadcast(request(BACKUP, new ArrayList<>()));
        shadowOf(Looper.getMainLooper()).idle();
        BackupState.backupThread.join();

        Intent response = awaitResponse("com.samsung.android.intent.action.RESPONSE_BACKUP_WONDERLAND");
        assertEquals(0, response.getIntExtra("RESULT", -1));
        assertEquals(3, response.getIntExtra("ERR_CODE", -1));
        assertEquals(0, response.getIntExtra("REQ_SIZE", -1));
    }

    @Test
    public void cancelInterruptsTheRunningBackup() throws Exception {
        // A thread that sleeps for a minute unless interrupted, and on interrupt restores its
        // interrupt flag and ends; it is installed as BackupState.backupThread so the cancel
        // request has a running backup to stop.
        Thread running = new Thread(() -> {
            try {
                Thread.sleep(60_000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        running.start();
        BackupState.backupThread = running;

        // ACTION 2 on a backup request asks for cancellation; the receiver is expected to
        // interrupt backupThread, reset it to null and answer with RESULT 2.
        app.sendBroadcast(request(BACKUP, new ArrayList<>()).putExtra("ACTION", 2));
        shadowOf(Looper.getMainLooper()).idle();

        // The 5 second limit means an interrupt that never arrives fails the isAlive check instead
        // of blocking for the full minute.
        running.join(5_000);
        assertFalse(running.isAlive());
        assertNull(BackupState.backupThread);
        assertEquals(2, awaitResponse("com.samsung.android.intent.action.RESPONSE_BACKUP_WONDERLAND").getIntExtra("RESULT", -1));
    }
}
