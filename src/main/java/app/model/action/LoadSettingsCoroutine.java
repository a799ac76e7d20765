/*
 * Coroutine body that either continues the setting screen or closes it, depending on hasTheme.
 * With a theme, it starts ActivityTaskCoroutine with code 3 in the activity's lifecycle scope and
 * sends DATA_LOADED to the layer manager. It then sends NONE if the manager reports it should
 * reset. Without a theme, it shows a string-resource toast and finishes the activity. Both paths
 * then hide the progress dialog and refresh the save button.
 */
package app.model.action;

import androidx.lifecycle.LifecycleOwnerKt;

import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;

import app.collections.CollectionUtils;
import app.coroutines.Continuation;
import app.coroutines.builders.BuildersKt;
import app.coroutines.builders.CoroutineScope;
import app.coroutines.internal.SuspendLambda;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.functions.Function2;
import app.runtime.Unit;
import app.settings.panel.LayerManager;

public final class LoadSettingsCoroutine extends SuspendLambda implements Function2 {
    public final boolean hasTheme;
    public final WallpaperSettingActivity activity;

    public LoadSettingsCoroutine(boolean hasTheme, WallpaperSettingActivity activity, Continuation continuation) {
        super(2, continuation);
        this.hasTheme = hasTheme;
        this.activity = activity;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Each start gets a fresh copy carrying the same flag and activity, so every run has its
        // own continuation.
        return new LoadSettingsCoroutine(hasTheme, activity, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object completion) {
        // The body never suspends, so this runs straight through and returns Unit.
        return ((LoadSettingsCoroutine) create((CoroutineScope) obj, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The resume value goes through throwOnFailure before any work is done.
        CollectionUtils.throwOnFailure(obj);
        if (hasTheme) {
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), null, null, new ActivityTaskCoroutine(3, null, activity), 3);
            LayerManager.sendAction(activity.getLayerManager(), ActionType.DATA_LOADED, null, 6);
            if (activity.getLayerManager().shouldReset()) {
                LayerManager.sendAction(activity.getLayerManager(), ActionType.NONE, null, 6);
            }
        } else {
            activity.toastHelper.show(2131886448);
            activity.finish();
        }
        // This runs on both branches, including after finish has been requested.
        activity.getDialogs().hideProgress();
        activity.updateSaveButtonVisibility();
        return Unit.INSTANCE;
    }
}
