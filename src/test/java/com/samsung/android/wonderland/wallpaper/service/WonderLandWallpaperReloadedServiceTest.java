/*
 * Robolectric tests that drive the reloaded wallpaper engine the way the system would, then check
 * the scene it renders and the state it reports. Each test first seeds device state: system
 * features, system properties, an AOD settings provider and the AOD setting. It also writes the
 * editor's saved project into shared preferences. startEngine then walks the engine through
 * create, surface, visibility and a first GL frame on the test thread, and waits for the landing
 * animation to settle. Commands, sensor events, touches and preference writes are fed in next, and
 * runUntil advances the main looper until the asynchronous result shows. setUp clears the
 * preference cache and the display state monitor, and tearDown destroys the engine that was
 * started.
 */
package com.samsung.android.wonderland.wallpaper.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.KeyguardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.service.wallpaper.WallpaperService;
import android.util.Base64;
import android.util.Size;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import app.prefs.PreferenceStores;
import app.storage.prefs.FeatureManager;
import app.transition.facade.AnimationType;
import app.util2.PreferencesHelper;
import app.util2.WallpaperScheme;
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition;
import com.samsung.android.wonderland.wallpaper.kotes.core.Camera;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BlurTransition;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.CRTTransition;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import javax.imageio.ImageIO;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemProperties;
import wallpaper.motion.ContainerConfig;
import wallpaper.motion.LandingStatus;
import wallpaper2.WonderLandEngine;
import monitor.DisplayStateMonitor;
import com.samsung.android.view.SemWindowManager;

@RunWith(RobolectricTestRunner.class)
public class WonderLandWallpaperReloadedServiceTest {
    /**
     * Scheme that saveProject writes the project under and that most assertions read back.
     */
    private static final WallpaperScheme MAIN = WallpaperScheme.RELOADED_MAIN_SCREEN;
    private static final PreferencesHelper PREFS = PreferencesHelper.INSTANCE;
    private Context context;
    /**
     * Last engine built by startEngine, kept so tearDown can destroy it; the tests shadow it with
     * a local of the same name.
     */
    private WonderLandEngine engine;

    /** The AOD service's settings provider: a clock style the transition follows, content "-1", orientation 5. */
    public static class AodProvider extends ContentProvider {
        /**
         * Returning true marks the provider as created, so the resolver hands queries to it.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            MatrixCursor cursor = new MatrixCursor(new String[] {"value"});
            // The key is the URI's last path segment, so the provider answers any setting path
            // under its authority with a single row in column "value".
            String key = uri.getLastPathSegment();
            cursor.addRow(new Object[] {key.equals("aod_orientation") ? 5 : key.equals("aod_clock_type") ? 1 : -1});
            return cursor;
        }
        /**
         * Writes are not stored: insert and getType return null, and delete and update report zero
         * rows.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // A fresh process: no preferences loaded, no policy holder yet.
        PreferenceStores.cache.clear();
        DisplayStateMonitor.setInstance(null);
    }

    @After
    public void tearDown() {
        // Null when the test never reached startEngine, for example the activity-free setup paths
        // or a failure before the engine was built.
        if (engine != null) {
            engine.onDestroy(); // drops its fold, preference and sensor listeners
        }
    }

    /** A device with AOD clock transitions and the ambient wallpaper feature on. */
    private void aodDevice() {
        aodDevice(true);
    }

    /**
     * With aodServiceAnswers false no provider is registered for the AOD authority, so the
     * engine's queries there find nothing; only the no-service test uses that path.
     */
    private void aodDevice(boolean aodServiceAnswers) {
        // A feature flag and two system properties the engine's device checks read; their values
        // are used as they stand.
        shadowOf(context.getPackageManager()).setSystemFeature("com.samsung.feature.samsung_experience_mobile", true);
        ShadowSystemProperties.override("ro.build.version.oneui", "60101");
        ShadowSystemProperties.override("SEC_FLOATING_FEATURE_COMMON_CONFIG_AOD_ITEM", "clocktransition");
        if (aodServiceAnswers) Robolectric.setupContentProvider(AodProvider.class, "com.samsung.android.app.aodservice.provider");
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.AMBIENT_WALLPAPER, true);
    }

    /** ... with AOD switched on by the user. */
    private void enableAod() {
        aodDevice();
        // Written before startEngine, so the engine sees AOD on when it first reads the setting
        // and no change notification is needed.
        Settings.System.putInt(context.getContentResolver(), "aod_mode", 1);
    }

    /** The editor's saved project: one layer of the given effect type with its two images. */
    private void saveProject(int layerType) throws Exception {
        // One layer whose type picks the effect: in these tests 14 gives a BlurTransition, 8 a
        // CRTTransition and 3 no scene at all.
        PREFS.putIntInScheme(context, MAIN, "total_layer_count", 1);
        PREFS.putIntInScheme(context, MAIN, "layer_type_0", layerType);
        PREFS.putStringInScheme(context, MAIN, "icc_base64_image_home", png());
        PREFS.putStringInScheme(context, MAIN, "icc_base64_image_aod", png());
        // The blur radius is a fraction of BlurTransition.MAX_RADIUS (0.3 is asserted as 0.3 ×
        // MAX_RADIUS), and 0.5 as the blur type reads back as VERTICAL; commit writes
        // synchronously, so the values are on disk before the engine starts.
        PREFS.getEditor(context, MAIN).putFloat("icc_blur_radius", 0.3f).putFloat("icc_blur_type", 0.5f).commit();
    }

    private static String png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A blank 90 × 195 image; rendersTheSavedEffect checks this size comes back as the
        // background size.
        ImageIO.write(new BufferedImage(90, 195, BufferedImage.TYPE_INT_RGB), "png", out);
        // NO_WRAP keeps the Base64 text on one line with no line breaks inside the stored string.
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /** Starts the engine as the system does: created, surface created and changed, shown, first frame. */
    private WonderLandEngine startEngine() throws Exception {
        return startEngine(WonderLandWallpaperReloadedService.class);
    }

    /**
     * Taking the service class lets the sub-screen service go through the same start sequence.
     */
    private WonderLandEngine startEngine(Class<? extends WonderLandWallpaperReloadedService> type) throws Exception {
        WonderLandWallpaperReloadedService service = Robolectric.buildService(type).create().get();
        WonderLandEngine engine = (WonderLandEngine) service.onCreateEngine();
        // Stored before any later step can throw, so tearDown still destroys a half-started
        // engine.
        this.engine = engine;
        SurfaceHolder holder = engine.getSurfaceHolder();
        engine.onCreate(holder);
        engine.onSurfaceCreated(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, 1080, 2340);
        // WallpaperService.Engine.isVisible() returns this private field, and only the system sets
        // it; without it the engine would see itself hidden even after onVisibilityChanged(true).
        field(WallpaperService.Engine.class, "mReportedVisible").set(engine, true);
        engine.onVisibilityChanged(true);
        // The view's GL thread would call its renderer; the test thread stands in for it.
        GLSurfaceView.Renderer renderer =
                (GLSurfaceView.Renderer) field(GLSurfaceView.class, "mRenderer").get(engine.kotEsSurfaceView);
        // Null GL and config objects are passed; the size matches the 1080 × 2340 surface given to
        // onSurfaceChanged.
        renderer.onSurfaceCreated(null, null);
        renderer.onSurfaceChanged(null, 1080, 2340);
        renderer.onDrawFrame(null);
        // Waiting for DONE means each test begins after the opening landing, not in the middle of
        // it.
        runUntil(() -> engine.getLandingAnimationController().getStatus() == LandingStatus.DONE);
        return engine;
    }

    /** A device with a hinge-angle sensor and the dynamic animation switched on. */
    private Sensor addHingeSensor() {
        shadowOf(context.getPackageManager()).setSystemFeature("android.hardware.sensor.hinge_angle", true);
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.DYNAMIC_ANIMATION, true);
        Sensor hinge = ShadowSensor.newInstance(65686);
        // Adding the sensor to the shadow SensorManager lets the engine find it by type and
        // register a listener.
        shadowOf(context.getSystemService(SensorManager.class)).addSensor(hinge);
        return hinge;
    }

    private void sendHingeAngle(Sensor hinge, float angle) {
        // Delivers the event at once to every listener the shadow manager holds, with the angle as
        // the only value.
        shadowOf(context.getSystemService(SensorManager.class)).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(hinge, new float[] {angle}).build());
    }

    /**
     * getDeclaredField sees only fields declared on the given class, not inherited ones, so
     * callers pass the declaring class such as WallpaperService.Engine or GLSurfaceView.
     */
    private static Field field(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** Lets the GL thread run its queued events and the main looper its frames until the condition holds. */
    private static void runUntil(BooleanSupplier condition) throws Exception {
        // At most 300 rounds. Each sleeps 10 ms of real time for the GL thread and advances the
        // looper clock by 50 ms, so the bound is about 3 s of real time and 15 s of looper time.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition that never held fails the test here
        // instead of passing silently.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void rendersTheSavedEffectBetweenLockAndAodImages() throws Exception {
        saveProject(14);
        WonderLandEngine engine = startEngine();

        BlurTransition scene = (BlurTransition) engine.getSceneFacade().getScene();
        // The saved radius 0.3 is applied as a fraction of the maximum radius.
        assertEquals(0.3f * BlurTransition.MAX_RADIUS, scene.getMaxRadius(), 0f);
        assertEquals("VERTICAL", scene.getBlurType().name());
        assertEquals(new Size(90, 195), scene.getBackgroundImageSize()); // the saved home image
        // The render size follows the 1080-wide surface rather than the 90-wide image.
        assertEquals(1080, engine.getSceneFacade().getRenderSize().getWidth());
    }

    @Test
    public void goingToSleepLandsTheSceneOnTheAodImage() throws Exception {
        enableAod();
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // The keyguard is locked before the sleep command so the landing runs as it does from the
        // lock screen.
        shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);

        engine.onCommand("android.wallpaper.goingtosleep", 0, 0, 0, null, false);
        ContainerConfig landing = engine.getLandingAnimationController();
        // Progress 1 with status DONE means the landing ran all the way to the AOD image.
        runUntil(() -> landing.getProgress() == 1f && landing.getStatus() == LandingStatus.DONE);

        assertEquals(Boolean.TRUE, engine.getAmbientMode());
        assertEquals(0f, landing.getMaskProgress(), 0f);
        assertEquals(1200L, landing.getAnimator().getDuration()); // the effect's speed 1 on the lock screen
    }

    @Test
    public void aodClockInfoMovesTheSceneToTheClock() throws Exception {
        enableAod();
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // No keyguard lock here; the landing still has to reach progress 1 before the clock box is
        // sent.
        engine.onCommand("android.wallpaper.goingtosleep", 0, 0, 0, null, false);
        ContainerConfig landing = engine.getLandingAnimationController();
        runUntil(() -> landing.getProgress() == 1f && landing.getStatus() == LandingStatus.DONE);

        // Clock box at x 200, y 300, 400 wide and 100 tall; the scene is expected to reach x = 400
        // for this box.
        Bundle clock = new Bundle();
        clock.putInt("x", 200);
        clock.putInt("y", 300);
        clock.putInt("width", 400);
        clock.putInt("height", 100);
        engine.onCommand("samsung.android.wallpaper.aodClockInfo", 0, 0, 0, clock, false);
        TransitionScene scene = engine.getSceneFacade().getScene();
        runUntil(() -> scene.getSceneNode().getTransform().getPosition().x == 400f);

        // Zero means no delayed move is left queued once the scene has reached the clock.
        assertEquals(0L, engine.getPendingDelay());
        assertEquals(400, engine.getLastAodClockInfo().width);

        // Waking up lands on the lock image while the scene returns from the clock to where it stood.
        engine.onCommand("android.wallpaper.wakingup", 0, 0, 0, null, false);
        // Read after the wake-up command, as the point the scene node must return to while landing
        // progress falls back to 0.
        float originX = engine.getAnimationState().getStartPoint().x;
        runUntil(() -> scene.getSceneNode().getTransform().getPosition().x == originX
                && engine.getLandingAnimationController().getProgress() == 0f);
    }

    @Test
    public void sensorOffsetAnimatesTheSceneTime() throws Exception {
        Sensor hinge = addHingeSensor();
        saveProject(14);
        WonderLandEngine engine = startEngine();

        // An angle of 85 must end as progress 85 and an animated frame value of 0.5; the clamped
        // test shows 340 ending at 1.
        sendHingeAngle(hinge, 85f);
        // The frame animator runs asynchronously, so the test waits for it to stop before reading
        // its last value.
        runUntil(() -> !engine.getSensorController().getFrameAnimator().isRunning());

        assertEquals(85f, engine.getSensorController().getProgress(), 0f);
        assertEquals(0.5f, (Float) engine.getSensorController().getFrameAnimator().getAnimatedValue(), 0f);
    }

    @Test
    public void dragMovesTheSceneCameraOnceTheInteractiveEffectIsSwitchedOn() throws Exception {
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // Enabled after the engine has started, so the engine must pick up the change through its
        // preference listener.
        new FeatureManager(context, 7).setFeatureEnabled(AnimationType.INTERACTIVE_ANIMATION, true);
        // Runs the queued listener callback so the switch is applied before the touch arrives.
        shadowOf(Looper.getMainLooper()).idle();

        // Down at x 600 and a move to x 492, 16 ms later: 108 px left, a tenth of the 1080 width.
        engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 600f, 1000f, 0));
        engine.onTouchEvent(MotionEvent.obtain(0, 16, MotionEvent.ACTION_MOVE, 492f, 1000f, 0));

        // A drag of a tenth of the width to the left shifts the camera by 8 % of that tenth.
        Camera camera = engine.getSceneFacade().getScene().getMainCamera();
        // 540 is half the 1080 width, so the expected camera x is (1 + 0.07999992 × 0.1) × 540 ≈
        // 544.32, within 0.01.
        assertEquals((1f + 0.07999992f * 0.1f) * 540f, camera.getTransform().getPosition().x, 0.01f);
    }

    @Test
    public void editorApplyReloadsTheSceneWithTheHandshake() throws Exception {
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // Cleared first, so the later check proves the engine raised the flag again during the
        // reload.
        PREFS.putBooleanInScheme(context, WallpaperScheme.INTERPROCESS, "service_created", false);

        // Type 8 makes the reloaded scene a CRTTransition, which the wait below recognizes.
        PREFS.putIntInScheme(context, MAIN, "layer_type_0", 8);
        // The flag tells the running engine that the editor applied new data; it is written last,
        // after the new layer type.
        PREFS.putBooleanInScheme(context, MAIN, "data_changed_service", true);
        runUntil(() -> engine.getSceneFacade().getScene() instanceof CRTTransition);

        assertTrue(PREFS.getBooleanInScheme(context, WallpaperScheme.INTERPROCESS, "service_started", false));
        runUntil(() -> PREFS.getBooleanInScheme(context, WallpaperScheme.INTERPROCESS, "service_created", false));
        // The default of true means an absent key would also fail, so the flag must have been
        // written back as false.
        assertFalse(PREFS.getBooleanInScheme(context, MAIN, "data_changed_service", true));
    }

    @Test
    public void aodSettingChangeSwitchesTheTransitionPolicy() throws Exception {
        aodDevice();
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // aod_mode is not yet set here, so the engine starts without the bidirectional policy.
        assertFalse(engine.getTransitionPolicy() instanceof BidirectionalTransition);
        // Kept to prove that the policy change builds a new scene instead of reusing this one.
        TransitionScene first = engine.getSceneFacade().getScene();

        Settings.System.putInt(context.getContentResolver(), "aod_mode", 1);
        // The change is announced explicitly so the engine's content observer on this setting
        // fires.
        context.getContentResolver().notifyChange(Settings.System.getUriFor("aod_mode"), null);
        runUntil(() -> engine.getTransitionPolicy() instanceof BidirectionalTransition
                && engine.getSceneFacade().getScene() != first);
    }

    // Rules the jobs rest on.

    @Test
    public void landingDurationHasTheFluidFloor() throws Exception {
        // Type 19 with a speed of 0.1 is slow enough that the duration is held at its lower bound.
        saveProject(19);
        PREFS.getEditor(context, MAIN).putFloat("icc_transition_speed", 0.1f).commit();
        WonderLandEngine engine = startEngine();

        engine.startLandingAnimation(false, 0L, false);
        // 600 ms is the lower bound the landing duration keeps at this speed.
        assertEquals(600L, engine.getLandingAnimationController().getAnimator().getDuration());
    }

    @Test
    public void unknownEffectLeavesNoSceneButCompletesTheHandshake() throws Exception {
        saveProject(3);
        // Reset before start, so a true value afterwards can only come from this engine.
        PREFS.putBooleanInScheme(context, WallpaperScheme.INTERPROCESS, "service_created", false);
        WonderLandEngine engine = startEngine();

        // An effect type without a scene leaves the facade empty, yet the handshake flag is still
        // raised.
        assertEquals(null, engine.getSceneFacade().getScene());
        assertTrue(PREFS.getBooleanInScheme(context, WallpaperScheme.INTERPROCESS, "service_created", false));
    }

    @Test
    public void sensorOffsetIsClampedAndKeptWhileHidden() throws Exception {
        Sensor hinge = addHingeSensor();
        saveProject(14);
        WonderLandEngine engine = startEngine();
        // Hidden before the sensor event, so the event arrives while the engine is not visible.
        field(WallpaperService.Engine.class, "mReportedVisible").set(engine, false);
        engine.onVisibilityChanged(false);

        // 340 lies beyond the range the offset maps to; the final value shows it clamped to 1.
        sendHingeAngle(hinge, 340f);
        assertTrue(engine.getSensorController().getHasPendingUpdateOnVisible());
        // While hidden, no frame animator is created; the update is only marked as pending.
        assertEquals(null, engine.getSensorController().getFrameAnimator());

        field(WallpaperService.Engine.class, "mReportedVisible").set(engine, true);
        // Becoming visible runs the pending update, which creates and starts the animator.
        engine.onVisibilityChanged(true);
        runUntil(() -> !engine.getSensorController().getFrameAnimator().isRunning());
        assertEquals(1f, (Float) engine.getSensorController().getFrameAnimator().getAnimatedValue(), 0f);
    }

    @Test
    public void withoutTheAodServiceGoingToSleepHidesInsteadOfLanding() throws Exception {
        // AOD is on, but no provider answers for the AOD service.
        aodDevice(false);
        Settings.System.putInt(context.getContentResolver(), "aod_mode", 1);
        saveProject(14);
        WonderLandEngine engine = startEngine();
        assertTrue(engine.getTransitionPolicy() instanceof BidirectionalTransition);

        // Kept to check that the sleep command starts no new landing, which would replace this
        // animator.
        ValueAnimator landing = engine.getLandingAnimationController().getAnimator();
        engine.onCommand("android.wallpaper.goingtosleep", 0, 0, 0, null, false);
        // Two seconds of looper time is longer than the 1200 ms landing seen elsewhere in these
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertSame(landing, engine.getLandingAnimationController().getAnimator());
    }

    @Test
    public void unfoldingPutsTheCoverScreenInAmbientModeAfter300Ms() throws Exception {
        saveProject(14);
        WonderLandEngine engine = startEngine(WonderLandWallpaperReloadedSubService.class);
        // The sub-screen service uses the sub-screen scheme and builds no sensor controller.
        assertEquals(WallpaperScheme.RELOADED_SUB_SCREEN, engine.scheme);
        assertEquals(null, engine.getSensorController());

        // Fold state false is reported through the window manager's listeners.
        SemWindowManager.getInstance().dispatchFoldStateChanged(false);
        // At 299 ms ambient mode is still off, and at 300 ms it is on, which pins the delay at
        // exactly 300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(299));
        assertEquals(Boolean.FALSE, engine.getAmbientMode());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(Boolean.TRUE, engine.getAmbientMode());
    }
}
