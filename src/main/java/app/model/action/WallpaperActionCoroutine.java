/*
 * One coroutine class whose index picks among six short jobs on the wallpaper setting activity.
 * The jobs are importing a project, requesting a preview position update, showing progress (shared
 * by three indexes), or hiding progress, finishing the activity and logging an event. invoke
 * clones the lambda through create with a new continuation and runs invokeSuspend on it with Unit.
 * No branch suspends, so each run returns its result directly: a Boolean for the import and Unit
 * for the rest.
 */
package app.model.action;

import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;

import org.json.JSONException;

import app.collections.CollectionUtils;
import app.coroutines.Continuation;
import app.coroutines.builders.CoroutineScope;
import app.coroutines.internal.SuspendLambda;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.functions.Function2;
import app.importer.ImportException;
import app.project.ProjectImporter;
import app.runtime.Unit;
import app.settings.panel.LayerManager;
import app.storage.prefs.FeatureManager;
import app.util2.WallpaperUtils;

public final class WallpaperActionCoroutine extends SuspendLambda implements Function2 {
    /**
     * Selects the job: 0 to 4 have their own branches, and every other value takes the default
     * branch.
     */
    public final int index;
    public final WallpaperSettingActivity activity;

    public WallpaperActionCoroutine(int index, Continuation continuation, WallpaperSettingActivity activity) {
        super(2, continuation);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Rebuilds with the same activity. Any index outside 0 to 4 becomes 5, which invokeSuspend
        // handles through its default branch, exactly as it would the original value.
        switch (index) {
            case 0:
                return new WallpaperActionCoroutine(0, continuation, activity);
            case 1:
                return new WallpaperActionCoroutine(1, continuation, activity);
            case 2:
                return new WallpaperActionCoroutine(2, continuation, activity);
            case 3:
                return new WallpaperActionCoroutine(3, continuation, activity);
            case 4:
                return new WallpaperActionCoroutine(4, continuation, activity);
            default:
                return new WallpaperActionCoroutine(5, continuation, activity);
        }
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        int i = index;
        CoroutineScope scope = (CoroutineScope) obj;
        Continuation continuation = (Continuation) completion;
        // All branches behave the same way; creating a new instance per call keeps each run's
        // continuation separate.
        switch (i) {
            case 0:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 1:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 2:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 3:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            case 4:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((WallpaperActionCoroutine) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int i = index;
        // Starts as false so that a failed import returns false.
        boolean result = false;
        Unit x = Unit.INSTANCE;
        final WallpaperSettingActivity wallpaperActivity = activity;
        switch (i) {
            case 0: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // The resume value goes through throwOnFailure before the import starts.
                CollectionUtils.throwOnFailure(obj);
                try {
                    // Imports through a ProjectImporter built on the application context and the
                    // activity's layer manager; the boolean is boxed when returned.
                    result = new ProjectImporter(this.activity.getApplicationContext(), wallpaperActivity.getLayerManager()).importProject(false, null);
                } catch (ImportException e) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e);
                } catch (JSONException e2) {
                    WallpaperUtils.logErrorWithThrowable("WallpaperSettingActivity", "cannot import theme file.", e2);
                }
                return result;
            }
            case 1: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                CollectionUtils.throwOnFailure(obj);
                // Asks the layer manager to update the preview position and returns Unit straight
                // away.
                LayerManager.sendAction(wallpaperActivity.getLayerManager(), ActionType.REQUEST_UPDATE_PREVIEW_POSITION, null, 6);
                return x;
            }
            case 2: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                CollectionUtils.throwOnFailure(obj);
                // Indexes 2, 3 and 4 all do only this.
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            case 3: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                CollectionUtils.throwOnFailure(obj);
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            case 4: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                CollectionUtils.throwOnFailure(obj);
                wallpaperActivity.getDialogs().showProgress();
                return x;
            }
            default: {
                CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                CollectionUtils.throwOnFailure(obj);
                // Progress is hidden before finish is requested. The event log is sent afterwards,
                // through a FeatureManager built on this activity with both flags false.
                wallpaperActivity.getDialogs().hideProgress();
                wallpaperActivity.finish();
                FeatureManager eventLogger = new FeatureManager(wallpaperActivity, false, false);
                eventLogger.sendEventLog("WONDERLAND_set_wallpaper_original", "WONDERLAND_set_wallpaper_original");
                return x;
            }
        }
    }
}
