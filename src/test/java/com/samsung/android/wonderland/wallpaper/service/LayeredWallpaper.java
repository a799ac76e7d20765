package com.samsung.android.wonderland.wallpaper.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;
import app.model.FactorConfig;
import app.model.FactorTables;
import app.prefs.PreferenceStores;
import app.project.ProjectImporter;
import app.settings.panel.LayerManager;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import wallpaper2.WallpaperEngine;

/**
 * Starts a wallpaper service as the system does (bind, attach an engine to a window) and drives
 * its engine and the renderer of its GL view; also writes and applies a saved .wlf project.
 */
final class LayeredWallpaper {
    final ServiceController<? extends WonderLandWallpaperService> controller;
    final WonderLandWallpaperService service;
    IWallpaperEngine system;

    private static final List<LayeredWallpaper> started = new ArrayList<>();

    private LayeredWallpaper(Class<? extends WonderLandWallpaperService> type) {
        controller = Robolectric.buildService(type).create();
        started.add(this);
        service = controller.get();
    }

    /** Binds and attaches one engine (not a preview) with a 1080x2340 surface. */
    static LayeredWallpaper start(Class<? extends WonderLandWallpaperService> type) throws Exception {
        LayeredWallpaper w = new LayeredWallpaper(type);
        IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(
                LayeredWallpaper.class.getClassLoader(), new Class<?>[] {IWallpaperConnection.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("attachEngine")) {
                        w.system = (IWallpaperEngine) args[0];
                    }
                    return method.getName().equals("asBinder") ? new Binder() : null;
                });
        IWallpaperService.Stub.asInterface(w.service.onBind(new Intent(WallpaperService.SERVICE_INTERFACE)))
                .attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, 1080, 2340,
                        new Rect(), 0, WallpaperManager.FLAG_SYSTEM, null);
        idle();
        return w;
    }

    /** Each test is a fresh process: no preference instances of an earlier test's app. */
    static void freshProcess() {
        PreferenceStores.cache.clear();
        PreferencesHelper.INSTANCE.getPreferencesCache().clear();
    }

    /** Destroys the services started (their engines stop their GL threads). */
    static void stopAll() {
        for (LayeredWallpaper w : started) {
            w.controller.destroy();
        }
        started.clear();
        idle();
    }

    WallpaperEngine engine() {
        return service.getInfinityEngine();
    }

    /**
     * The system's visibility report. (Through system.setVisibility the engine would stay hidden
     * here: Robolectric's display never commits the "on" state the framework waits for.)
     */
    void setVisible(boolean visible) throws Exception {
        engine().onVisibilityChanged(visible);
        settle();
    }

    void command(String action) throws Exception {
        system.dispatchWallpaperCommand(action, 0, 0, 0, null);
        settle();
    }

    /** Lets the main thread (with its 10 ms posts) and the GL thread of the engine's view run until both are idle. */
    void settle() throws Exception {
        for (int i = 0; i < 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int j = 0; j < 2; j++) {
                CountDownLatch done = new CountDownLatch(1);
                engine().surfaceView.queueEvent(done::countDown);
                if (!done.await(10, TimeUnit.SECONDS)) {
                    throw new AssertionError("GL thread stalled");
                }
            }
        }
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A project of an image layer (the image is 200x400) and the given particle layers, with parallax, zipped as the exporter does. */
    static File writeProject(Context context, String name, JSONObject... particles) throws Exception {
        JSONArray config = new JSONArray().put(layer(0, 2));
        for (JSONObject particle : particles) {
            config.put(particle);
        }
        JSONObject layers = new JSONObject()
                .put("use_background_depth_effect", false)
                .put("parallax_effect_enabled", true)
                .put("parallax_preset_index", 1)
                .put("parallax_tilt_amount_x", 30)
                .put("parallax_tilt_amount_y", 20)
                .put("parallax_tilt_scale_y", 10)
                .put("config", config);
        File file = new File(context.getFilesDir(), name);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("wonderland.json"));
            zip.write(new JSONObject().put("version", 2).put("layers", layers).toString()
                    .getBytes(StandardCharsets.UTF_8));
            // The background image, and the sprite of each particle layer.
            for (int i = 0; i < config.length(); i++) {
                zip.putNextEntry(new ZipEntry("image_" + i));
                int size = i == 0 ? 200 : 16;
                Bitmap.createBitmap(size, 2 * size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip);
            }
        }
        return file;
    }

    /** A layer entry; particle layers carry the editor's default particle factors. */
    static JSONObject layer(int index, int type) throws Exception {
        JSONObject layer = new JSONObject();
        if (type == 3) {
            for (FactorConfig factor : FactorTables.factors) {
                layer.put(factor.minKey, factor.getMinDefault()).put(factor.maxKey, factor.getMaxDefault());
            }
        }
        return layer.put("layer_index", index).put("layer_type_", type)
                .put("base_screen_width_", 1).put("base_screen_height_", 1)
                .put("color_overlay_type_", 0).put("use_notification_icons_", false)
                .put("use_touch_interaction_", false).put("pref_parallax_drawable_bounds_", "0:0:200:400");
    }

    /** Imports the project as the editor does and stores it as the wallpaper of the scheme. */
    static void apply(Context context, File project, WallpaperScheme scheme) throws Exception {
        LayerManager manager = new LayerManager(context);
        manager.projectId = project.getPath();
        new ProjectImporter(context, manager).importProject(false, null);
        manager.storeConfigs(scheme, null);
        idle();
    }
}
