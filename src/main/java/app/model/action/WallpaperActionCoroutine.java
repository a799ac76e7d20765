package app.model.action;

import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;

import org.json.JSONException;

import app.importer.ImportException;
import app.project.ProjectImporter;
import app.settings.panel.LayerManager;
import app.storage.prefs.FeatureManager;
import app.util2.WallpaperUtils;
import kotlin.Unit;

/**
 * One class serves six actions chosen by index; callers run it inside lifecycleScope.launch. Any
 * index outside 0 to 4 selects the default branch.
 */
public final class WallpaperActionCoroutine {
    public final int index;
    public final WallpaperSettingActivity activity;

    public WallpaperActionCoroutine(WallpaperSettingActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    public final Object run() {
        int i = index;
        boolean result = false;
        Unit x = Unit.INSTANCE;
        final WallpaperSettingActivity wallpaperActivity = activity;
        switch (i) {
            case 0: {
                try {
                    // Import and JSON failures are logged and leave the result false, while other
                    // exceptions still propagate.
                    result = new ProjectImporter(this.activity.getApplicationContext(), wallpaperActivity.getLayerManager()).importProject(false, null);
                } catch (ImportException e) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e);
                } catch (JSONException e2) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e2);
                }
                // This branch returns a Boolean, while every other branch returns Unit.
                return result;
            }
            case 1: {
                LayerManager.dispatchRequest(wallpaperActivity.getLayerManager(), ActionType.REQUEST_UPDATE_PREVIEW_POSITION, null, 6);
                return x;
            }
            // Indexes 2, 3 and 4 behave identically and only show the progress dialog.
            case 2: {
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            case 3: {
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            case 4: {
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            default: {
                wallpaperActivity.getDialogs().hideProgress();
                // The event log is sent after finish(), which only schedules closing, so the log
                // call still runs.
                wallpaperActivity.finish();
                FeatureManager eventLogger = new FeatureManager(wallpaperActivity, false, false);
                eventLogger.sendEventLog("WONDERLAND_set_wallpaper_original", "WONDERLAND_set_wallpaper_original");
                return x;
            }
        }
    }
}
