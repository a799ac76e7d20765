/*
 * Preference listener that reloads the wallpaper scene when the data_changed_service flag is set.
 * When the flag is true and the engine surface is ready, it invalidates the scene, requests a
 * render, reloads layer configs for the engine's scheme and queues a WallpaperTask for layer 0 on
 * the GL thread. It then writes the flag back to false.
 */
package wallpaper2;

import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;

import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService;

import app.model.LayerState;
import app.settings.panel.LayerManager;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import app.util2.WallpaperUtils;
import app.wallpaper.task.WallpaperTask;


public final class SceneDataChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    public final WonderLandEngine engine;
    public final WonderLandWallpaperReloadedService service;

    public SceneDataChangeListener(WonderLandEngine engine, WonderLandWallpaperReloadedService service) {
        this.engine = engine;
        this.service = service;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // The scheme is read before the key check and is used both in the log line and in
        // loadConfigs.
        WallpaperScheme scheme = engine.scheme;
        // A null key, which Android sends when preferences are cleared, is ignored.
        if (key != null && key.equals("data_changed_service")) {
            WallpaperUtils.logInfo("WonderLandWallpaperReloadedService", "configuration updated on " + scheme + ". start scene loading");
            // Both the stored value and surfaceReady must be true. Otherwise the change is only
            // logged and the flag stays set for a later write to trigger again.
            if (preferences.getBoolean(key, false) && engine.surfaceReady) {
                engine.invalidateScene(new SceneActionConsumer(2));
                GLSurfaceView surfaceView = engine.kotEsSurfaceView;
                if (surfaceView != null) {
                    surfaceView.requestRender();
                }
                LayerManager layerManager = engine.layerConfig;
                if (layerManager != null) {
                    layerManager.loadConfigs(scheme);
                }
                LayerManager layerManager2 = engine.layerConfig;
                ContextWrapper context = this.service;
                if (layerManager2 != null) {
                    LayerState layerState = layerManager2.getLayer(0);
                    if (layerState != null) {
                        GLSurfaceView surfaceView2 = engine.kotEsSurfaceView;
                        if (surfaceView2 != null) {
                            // queueEvent runs the task on the GLSurfaceView's render thread.
                            // Without a surface view or layer 0, the layer is not reapplied,
                            // although the flag is still reset below.
                            surfaceView2.queueEvent(new WallpaperTask(engine, layerState, context, 2));
                        }
                    }
                }
                // Reset the flag so the same change is not handled again
                PreferencesHelper.INSTANCE.putBoolean(context.getBaseContext(), "data_changed_service", false);
            }
        }
    }
}
