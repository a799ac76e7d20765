package launch;

import android.app.Activity;
import android.app.Application;
import android.app.WallpaperColors;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ImageReader;
import android.os.Binder;
import android.os.ParcelFileDescriptor;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.view.WindowManager;
import androidx.compose.ui.semantics.SemanticsNode;
import com.android.internal.view.BaseSurfaceHolder;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * Not a test: the app's start command (its name matches none of surefire's *Test includes, so
 * `mvn test` skips it; the pom's `launch` execution runs it):
 *
 *   mvn -q test-compile surefire:test@launch
 *
 * Starts the app as the launcher does (the manifest's MAIN/LAUNCHER activity), follows every
 * activity that a screen starts (on its own, when one of its Compose options or toolbar menu items
 * is tapped, or the first item of its list) and
 * saves a PNG of each screen under target/screens; then attaches the engine of each wallpaper
 * service the manifest declares (and that is still enabled) as the system does, drives it through
 * surface, visibility and a few frames, and saves what it drew.
 * Options: -Dlaunch.out=dir (target/screens) -Dlaunch.qualifiers=w411dp-h891dp-xxhdpi
 *          -Dlaunch.frames=5 -Dlaunch.frameMs=16
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
  private final Application app = RuntimeEnvironment.getApplication();
  private final File outDir = new File(System.getProperty("launch.out", "target/screens"));

  @Test
  public void launch() throws Exception {
    String q = System.getProperty("launch.qualifiers", "");
    if (!q.isEmpty()) RuntimeEnvironment.setQualifiers(q);
    outDir.mkdirs();

    ArrayDeque<Intent> queue = new ArrayDeque<>();
    queue.add(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    Set<String> seen = new HashSet<>();
    while (!queue.isEmpty()) {
      Intent intent = queue.poll();
      String name = intent.getComponent().getClassName();
      if (!seen.add(name)) continue;
      Class<? extends Activity> cls;
      try {
        cls = Class.forName(name).asSubclass(Activity.class);
      } catch (ClassNotFoundException e) {
        System.out.println("[launch] " + name + " is not in this build");
        continue;
      }
      queue.addAll(screen(cls, intent));
    }

    List<ResolveInfo> services = app.getPackageManager().queryIntentServices(
        new Intent(WallpaperService.SERVICE_INTERFACE), 0);
    if (services.isEmpty()) System.out.println("[launch] the manifest declares no wallpaper service");
    for (ResolveInfo info : services) {
      try {
        wallpaper(Class.forName(info.serviceInfo.name).asSubclass(WallpaperService.class));
      } catch (Exception | LinkageError e) {
        System.out.println("[launch] " + info.serviceInfo.name + " failed: " + e);
        e.printStackTrace(System.out);
      }
    }
  }

  /** Opens one screen, saves its picture and returns the activities it started. */
  private List<Intent> screen(Class<? extends Activity> cls, Intent intent) throws Exception {
    List<Intent> started = new ArrayList<>();
    ActivityController<? extends Activity> c;
    try {
      c = Robolectric.buildActivity(cls, intent).setup();
    } catch (RuntimeException e) {
      System.out.println("[launch] " + cls.getSimpleName() + " failed to start: " + e);
      return started;
    }
    Activity activity = c.get();
    ShadowLooper.idleMainLooper();
    if (!activity.isFinishing()) {
      View decor = activity.getWindow().getDecorView();
      Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
          Bitmap.Config.ARGB_8888);
      decor.draw(new Canvas(bmp));
      save(bmp, new File(outDir, cls.getSimpleName() + ".png"));
    } else {
      System.out.println("[launch] " + cls.getSimpleName() + " finished at once");
    }
    collect(activity, started);
    if (!activity.isFinishing() && ComposeScreen.findComposeView(activity.getWindow().getDecorView()) != null) {
      try (ComposeScreen screen = new ComposeScreen(activity)) {
        for (SemanticsNode node : screen.clickables()) {
          System.out.println("[launch] " + cls.getSimpleName() + ": tap \"" + screen.text(node) + "\"");
          screen.tap(node);
          ShadowLooper.idleMainLooper();
          collect(activity, started);
        }
      }
    }
    if (!activity.isFinishing()) {
      View decor = activity.getWindow().getDecorView();
      // A toolbar's menu items, as a tap on each would select them.
      for (View bar : views(decor, v -> v.getClass().getName().endsWith(".Toolbar"))) {
        Menu menu = (Menu) bar.getClass().getMethod("getMenu").invoke(bar);
        for (int i = 0; i < menu.size(); i++) {
          MenuItem item = menu.getItem(i);
          if (!item.isVisible()) continue;
          System.out.println("[launch] " + cls.getSimpleName() + ": menu \"" + item.getTitle() + "\"");
          menu.performIdentifierAction(item.getItemId(), 0);
          ShadowLooper.idleMainLooper();
          collect(activity, started);
        }
      }
      // The first item of each list or grid (a picker's new-project button).
      for (View list : views(decor, v -> v instanceof AdapterView)) {
        AdapterView<?> adapterView = (AdapterView<?>) list;
        if (adapterView.getChildCount() == 0) continue;
        System.out.println("[launch] " + cls.getSimpleName() + ": tap the first item of its list");
        adapterView.getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        collect(activity, started);
      }
    }
    c.pause().stop().destroy();
    return started;
  }

  private static List<View> views(View root, Predicate<View> which) {
    List<View> found = new ArrayList<>();
    if (which.test(root)) found.add(root);
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) found.addAll(views(group.getChildAt(i), which));
    }
    return found;
  }

  private static void collect(Activity activity, List<Intent> into) {
    ShadowActivity.IntentForResult forResult;
    while ((forResult = shadowOf(activity).getNextStartedActivityForResult()) != null) {
      // The screen comes back as a user's back press leaves it, so the caller may open the next.
      shadowOf(activity).receiveResult(forResult.intent, Activity.RESULT_CANCELED, null);
      ShadowLooper.idleMainLooper();
    }
    Intent next;
    while ((next = shadowOf(activity).getNextStartedActivity()) != null) {
      if (next.getComponent() != null) into.add(next);
      else System.out.println("[launch] leaves the app: " + next);
    }
  }

  /**
   * The framework's own attach path (onBind -> IWallpaperService.attach -> Engine.attach ->
   * onCreate); Robolectric gives the engine no surface, so a Bitmap-backed holder takes the place
   * of the engine's own and the surface and visibility callbacks are driven as updateSurface()
   * would, then a few frames pass.
   */
  private void wallpaper(Class<? extends WallpaperService> cls) throws Exception {
    ServiceController<? extends WallpaperService> sc = Robolectric.buildService(cls).create();
    IWallpaperService service = IWallpaperService.Stub.asInterface(
        sc.get().onBind(new Intent(WallpaperService.SERVICE_INTERFACE)));
    IWallpaperEngine[] wrapper = new IWallpaperEngine[1];
    IWallpaperConnection connection = new IWallpaperConnection.Stub() {
      @Override public void attachEngine(IWallpaperEngine e, int displayId) { wrapper[0] = e; }
      @Override public void engineShown(IWallpaperEngine e) {}
      @Override public ParcelFileDescriptor setWallpaper(String name) { return null; }
      @Override public void onWallpaperColorsChanged(WallpaperColors colors, int displayId) {}
      @Override public void onLocalWallpaperColorsChanged(RectF area, WallpaperColors colors, int displayId) {}
    };
    DisplayMetrics dm = app.getResources().getDisplayMetrics();
    int w = dm.widthPixels, h = dm.heightPixels;
    service.attach(connection, new Binder(), WindowManager.LayoutParams.TYPE_WALLPAPER, false, w, h,
        new Rect(), Display.DEFAULT_DISPLAY, WallpaperManager.FLAG_SYSTEM, null);
    ShadowLooper.idleMainLooper(); // DO_ATTACH: onCreateEngine(), engine.attach(), engine.onCreate(holder)
    WallpaperService.Engine engine = (WallpaperService.Engine) get(wrapper[0], "mEngine");

    BaseSurfaceHolder own = (BaseSurfaceHolder) engine.getSurfaceHolder();
    BitmapSurfaceHolder holder = new BitmapSurfaceHolder(w, h);
    SurfaceHolder.Callback[] added = own.getCallbacks(); // null when the engine added none
    if (added != null) for (SurfaceHolder.Callback cb : added) holder.addCallback(cb);
    own.ungetCallbacks();
    set(engine, "mSurfaceHolder", holder);
    SurfaceHolder.Callback[] cbs = holder.getCallbacks();
    if (cbs == null) cbs = new SurfaceHolder.Callback[0];
    engine.onSurfaceCreated(holder);
    for (SurfaceHolder.Callback cb : cbs) cb.surfaceCreated(holder);
    engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
    for (SurfaceHolder.Callback cb : cbs) cb.surfaceChanged(holder, PixelFormat.RGBA_8888, w, h);
    engine.onSurfaceRedrawNeeded(holder);
    for (SurfaceHolder.Callback cb : cbs) {
      if (cb instanceof SurfaceHolder.Callback2) ((SurfaceHolder.Callback2) cb).surfaceRedrawNeeded(holder);
    }
    set(engine, "mReportedVisible", true);
    engine.onVisibilityChanged(true);
    int frames = Integer.getInteger("launch.frames", 5);
    long frameMs = Long.getLong("launch.frameMs", 16L);
    for (int i = 0; i < frames; i++) ShadowLooper.idleMainLooper(frameMs, TimeUnit.MILLISECONDS);
    System.out.println("[launch] " + cls.getSimpleName() + ": preview=" + engine.isPreview() + " visible="
        + engine.isVisible() + " frames posted=" + holder.posts);
    save(holder.bitmap, new File(outDir, cls.getSimpleName() + ".png"));
    set(engine, "mReportedVisible", false);
    engine.onVisibilityChanged(false);
    engine.onSurfaceDestroyed(holder);
    for (SurfaceHolder.Callback cb : cbs) cb.surfaceDestroyed(holder);
    holder.ungetCallbacks();
    wrapper[0].destroy(); // -> engine.onDestroy()
    ShadowLooper.idleMainLooper();
    sc.destroy();
  }

  private static Object get(Object o, String name) throws Exception {
    Field f = o.getClass().getDeclaredField(name);
    f.setAccessible(true);
    return f.get(o);
  }

  private static void set(WallpaperService.Engine e, String name, Object v) throws Exception {
    Field f = WallpaperService.Engine.class.getDeclaredField(name);
    f.setAccessible(true);
    f.set(e, v);
  }

  private static void save(Bitmap bmp, File f) throws Exception {
    try (OutputStream os = new FileOutputStream(f)) {
      bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
    }
    Set<Integer> colours = new HashSet<>();
    for (int y = 0; y < bmp.getHeight(); y += 2)
      for (int x = 0; x < bmp.getWidth(); x += 2) colours.add(bmp.getPixel(x, y));
    System.out.println("[launch] wrote " + f.getPath() + " " + bmp.getWidth() + "x" + bmp.getHeight()
        + " distinctColours=" + colours.size());
  }

  /** A SurfaceHolder whose canvas is a Bitmap (what the engine draws with lockCanvas() lands here). */
  static final class BitmapSurfaceHolder extends BaseSurfaceHolder {
    final Bitmap bitmap;
    final ImageReader reader; // its surface stands for the one the system hands over (never read back)
    int posts;

    BitmapSurfaceHolder(int w, int h) {
      bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
      reader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 2);
      setSurfaceFrameSize(w, h);
    }
    @Override public Surface getSurface() { return reader.getSurface(); }
    @Override public void onUpdateSurface() {}
    @Override public void onRelayoutContainer() {}
    @Override public boolean onAllowLockCanvas() { return true; }
    @Override public boolean isCreating() { return false; }
    @Override public void setKeepScreenOn(boolean screenOn) {}
    @Override public Canvas lockCanvas() { return lockCanvas(null); }
    @Override public Canvas lockHardwareCanvas() { return lockCanvas(null); }
    @Override public Canvas lockCanvas(Rect dirty) {
      Canvas c = new Canvas(bitmap);
      if (dirty != null) c.clipRect(dirty);
      return c;
    }
    @Override public void unlockCanvasAndPost(Canvas canvas) { posts++; }
  }
}
