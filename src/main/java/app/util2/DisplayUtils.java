package app.util2;

import android.app.Activity;
import android.app.ActivityThread;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.util.Size;
import android.view.WindowManager;
import app.surface.ContainerState;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Display sizes and the display state of the device. A foldable (hinge sensor) whose current
 * screen is narrower than 600dp is folded and shows its cover (sub) display.
 */
public final class DisplayUtils {
    /** Listeners of display changes, registered by the display state monitor. */
    public static final List<Object> listeners = new CopyOnWriteArrayList<>();

    private DisplayUtils() {
    }

    private static Context appContext() {
        return ActivityThread.currentApplication();
    }

    public static Size getDisplaySize(Context context) {
        Rect bounds = context.getSystemService(WindowManager.class).getMaximumWindowMetrics().getBounds();
        return new Size(bounds.width(), bounds.height());
    }

    /** The container's surface size, or the display's while the surface has none. */
    public static Size getDisplaySize(ContainerState state) {
        if (state.getWidth() > 0 && state.getHeight() > 0) {
            return new Size(state.getWidth(), state.getHeight());
        }
        return getDisplaySize(state.context);
    }

    public static Size getScreenSize(Context context) {
        return getDisplaySize(context);
    }

    public static Size getScreenSize(ContainerState state) {
        return getDisplaySize(state);
    }

    public static Size getBounds(ContainerState state) {
        return getDisplaySize(state);
    }

    public static Size getWindowSize(Activity activity) {
        Rect bounds = activity.getWindowManager().getCurrentWindowMetrics().getBounds();
        return new Size(bounds.width(), bounds.height());
    }

    /**
     * The preview's scale (screen size times it is the preview's size): the share of the screen's
     * height left to the centred preview when the editing controls below it (a 96dp button bar
     * over a 48dp button row) and as much room above it stay inside the window.
     */
    public static float getScreenRatio(Activity activity) {
        Size size = getScreenSize(activity);
        float controls = (96 + 48) * activity.getResources().getDisplayMetrics().density;
        return Math.min(1f, (getWindowSize(activity).getHeight() - 2 * controls) / size.getHeight());
    }

    public static Boolean isFolded() {
        Context context = appContext();
        return context != null
                && context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE)
                && context.getResources().getConfiguration().screenWidthDp < 600;
    }

    public static Boolean isSubDisplay() {
        return isFolded();
    }

    public static Boolean isCoverDisplay() {
        return isSubDisplay();
    }

    public static Boolean isSubDisplayEnabled() {
        return isSubDisplay();
    }

    public static Boolean isMainDisplay() {
        return !isSubDisplay();
    }

    /** The cover window of a flip device. */
    public static Boolean isFlexWindow() {
        return isSubDisplay() && DeviceUtil.Companion.getBnrMode() == FoldType.FLIP;
    }

    /** Whether the transition preview can draw on this display: not on a flip's cover window. */
    public static Boolean isSupported() {
        return !isFlexWindow();
    }

    public static Boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static Boolean isTabletLayout() {
        Context context = appContext();
        return context != null && isTablet(context);
    }

    /** The compact layouts are used on the cover display. */
    public static Boolean useAlternateLayout() {
        return isCoverDisplay();
    }

    public static Boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    public static Boolean isLandscape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    public static float toDp(Context context, float px) {
        return pxToDp(context, px);
    }
}
