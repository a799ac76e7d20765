/*
 * Robolectric tests for the layered wallpaper service: saved projects must become layers on
 * screen, and playback, reloading, touch and orientation handling are checked too. Each test
 * writes a project through LayeredWallpaper, applies it to a scheme, starts a service and makes it
 * visible. It then reads the engine's render controller, that controller's presenter with its
 * layers, and its ContainerState. freshProcess runs before each test and stopAll after it, so no
 * service or receiver carries over between tests. Commands, visibility changes and pointer events
 * go through the helper, and settle lets queued work finish before assertions.
 */
package com.samsung.android.wonderland.wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Looper;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import app.model.BaseLayer;
import app.model.ImageLayer;
import app.model.LayerContainer;
import app.model.ParticleEffect;
import app.particle.ParticleRenderer;
import app.texture.TextureLayerData;
import app.surface.ContainerState;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import java.time.Duration;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;
import wallpaper2.SystemEventReceiver;
import wallpaper2.WallpaperEngine;

@RunWith(RobolectricTestRunner.class)
public class WonderLandWallpaperServiceTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Before
    public void start() {
        LayeredWallpaper.freshProcess();
    }

    @After
    public void stop() {
        LayeredWallpaper.stopAll();
    }

    private LayeredWallpaper showProject(String name) throws Exception {
        // The project from writeProject gets one extra layer with touch interaction on; these
        // tests then see two layers, an image layer followed by a particle effect.
        LayeredWallpaper.apply(context, LayeredWallpaper.writeProject(context, name,
                LayeredWallpaper.layer(1, 3).put("use_touch_interaction_", true)), WallpaperScheme.DEFAULT);
        LayeredWallpaper w = LayeredWallpaper.start(WonderLandWallpaperService.class);
        w.setVisible(true);
        return w;
    }

    private static LayerContainer presenter(LayeredWallpaper w) {
        // Read again on every call because a rebuild swaps in a new presenter, as the orientation
        // test checks with assertNotSame.
        return w.engine().renderController.getPresenter();
    }

    @Test
    public void rendersTheLayersOfTheSavedProject() throws Exception {
        LayeredWallpaper w = showProject("garden.wlf");

        WallpaperEngine engine = w.engine();
        List<BaseLayer> layers = presenter(w).getLayers();
        assertEquals(2, layers.size());
        assertTrue(layers.get(0) instanceof ImageLayer);
        assertTrue(layers.get(1) instanceof ParticleEffect);
        // The image layer loaded the project's 200x400 image into its texture layer.
        assertEquals(200f, layers.get(0).getImageWidth(), 0f);
        assertTrue(layers.get(0).getLayer() instanceof TextureLayerData);
        // The parallax flag must also be on for this project.
        assertTrue(engine.renderer.parallaxEffectEnabled);
        assertTrue("frames drawn", presenter(w).getLastIndex() > 0);
    }

    @Test
    public void theCoverScreenServiceShowsTheCoverScreenProject() throws Exception {
        LayeredWallpaper.apply(context, LayeredWallpaper.writeProject(context, "main.wlf",
                LayeredWallpaper.layer(1, 3)), WallpaperScheme.DEFAULT);
        LayeredWallpaper.apply(context, LayeredWallpaper.writeProject(context, "cover.wlf"),
                WallpaperScheme.DEFAULT_SUB_SCREEN);
        LayeredWallpaper w = LayeredWallpaper.start(WonderLandWallpaperSubService.class);
        w.setVisible(true);

        assertEquals(WallpaperScheme.DEFAULT_SUB_SCREEN, w.engine().scheme);
        List<BaseLayer> layers = presenter(w).getLayers();
        assertEquals(1, layers.size());
        assertEquals(200f, layers.get(0).getImageWidth(), 0f);
    }

    @Test
    public void playsWhileVisibleOrInTheWakeWindowOnly() throws Exception {
        LayeredWallpaper w = showProject("play.wlf");
        // The same state object is read throughout, so every assertion sees the engine's current
        // play flag.
        ContainerState state = w.engine().renderController.getState();
        assertTrue(state.getVisible());

        w.setVisible(false);
        assertFalse(state.getVisible());

        // Waking up plays before the system reports visibility, for 1200 ms.
        w.command("android.wallpaper.wakingup");
        assertTrue(state.getVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
        assertFalse(state.getVisible());

        // Keyguard going away plays again without any report of visibility, and going to sleep
        // stops playback and becomes the service's wallpaper tag.
        w.command("android.wallpaper.keyguardgoingaway");
        assertTrue(state.getVisible());
        w.command("android.wallpaper.goingtosleep");
        assertFalse(state.getVisible());
        assertEquals("android.wallpaper.goingtosleep", w.service.getWallpaperTag());

        // Without a surface nothing plays, visible or not.
        w.setVisible(true);
        assertTrue(state.getVisible());
        // Destroying the surface must stop playback even though the engine is still reported
        // visible.
        w.engine().onSurfaceDestroyed(w.engine().getSurfaceHolder());
        w.settle();
        assertFalse(state.getVisible());
    }

    @Test
    public void reloadsTheLayersWhenTheEditorAppliesNewData() throws Exception {
        LayeredWallpaper w = showProject("before.wlf");
        assertEquals(2, presenter(w).getLayers().size());

        // The editor stores a project of one image layer and raises the flag, as applying does.
        LayeredWallpaper.apply(context, LayeredWallpaper.writeProject(context, "after.wlf"), WallpaperScheme.DEFAULT);
        // The flag is raised after the new project is stored, so the reload reads the new data.
        PreferencesHelper.INSTANCE.putBooleanInScheme(context, WallpaperScheme.DEFAULT, "data_changed_service", true);
        w.settle();

        // Both the renderer's layer list and the presenter's layers now hold the single image
        // layer.
        assertEquals(1, w.engine().renderer.layers.size());
        List<BaseLayer> layers = presenter(w).getLayers();
        assertEquals(1, layers.size());
        assertTrue(layers.get(0) instanceof ImageLayer);
    }

    @Test
    public void aTouchEmitsParticlesWhereItLands() throws Exception {
        LayeredWallpaper w = showProject("touch.wlf");
        ParticleEffect layer = (ParticleEffect) presenter(w).getLayers().get(1);
        // The particle ring is empty before any touch: end index 0.
        assertEquals(0, layer.getRenderer().end);

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200f, 300f, 0);
        // Marked as touchscreen input so the event is a normal touch when it is dispatched.
        down.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        w.system.dispatchPointer(down);
        w.settle();

        // A touch layer emits only on touches: the particles of one emit are in the ring now.
        ParticleRenderer particles = layer.getRenderer();
        assertTrue(particles.end > 0);
        // Start stays 0 because no particle has left the ring yet, while end has moved past the
        // emitted ones.
        assertEquals(0, particles.start);
    }

    @Test
    public void rebuildsTheLayersForTheNewOrientation() throws Exception {
        LayeredWallpaper w = showProject("turn.wlf");
        LayerContainer before = presenter(w);
        SystemEventReceiver receiver = null;
        // Finds the registered SystemEventReceiver; if several were registered, the last one in
        // the list is kept.
        for (var wrapper : shadowOf(context).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof SystemEventReceiver) {
                receiver = (SystemEventReceiver) wrapper.getBroadcastReceiver();
            }
        }
        assertEquals(w.service, receiver.target);

        // Switching the qualifiers to landscape changes the resources configuration that the copy
        // below is taken from.
        RuntimeEnvironment.setQualifiers("+land");
        Configuration turned = new Configuration(context.getResources().getConfiguration());
        w.service.onConfigurationChanged(turned);
        // The service gets both the configuration callback and the broadcast that the receiver
        // listens for.
        context.sendBroadcast(new Intent(Intent.ACTION_CONFIGURATION_CHANGED));
        w.settle();
        // The old presenter's layers are marked landscape and a refresh is flagged before any new
        // size arrives.
        assertTrue(before.getLayers().get(0).isLandscape());
        assertTrue(w.engine().renderController.getNeedsRefresh());

        // The system resizes the surface: the engine holds a wake lock for the reset and the
        // layers are built again for the new size.
        w.engine().onSurfaceChanged(w.engine().getSurfaceHolder(), PixelFormat.RGBX_8888, 2340, 1080);
        w.engine().surfaceView.surfaceChanged(w.engine().getSurfaceHolder(), PixelFormat.RGBX_8888, 2340, 1080);
        w.settle();
        // The wake lock is held with the service's tag during the reset window.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertEquals("wonderland:WonderLandWallpaperService", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        assertNotSame(before, presenter(w));
        // The rebuilt state takes the new width of 2340, and the new presenter holds the same two
        // layers.
        assertEquals(2340, w.engine().renderController.getState().getWidth());
        assertEquals(2, presenter(w).getLayers().size());
        // The system has not reported the engine visible (isVisible is false), so after the
        // 1000 ms reset window the engine's visibility is applied again: hidden.
        assertTrue(w.engine().renderController.getState().getVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(w.engine().renderController.getState().getVisible());

        // Stopping the service must unregister its system event receiver, which the loop checks
        // for every receiver.
        LayeredWallpaper.stopAll();
        for (var wrapper : shadowOf(context).getRegisteredReceivers()) {
            assertFalse(wrapper.getBroadcastReceiver() instanceof SystemEventReceiver);
        }
    }
}
