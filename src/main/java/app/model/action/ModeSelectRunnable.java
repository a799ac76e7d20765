/*
 * Maps a mode number to a loading code and starts loading on the activity when run.
 */
package app.model.action;

import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;

public final class ModeSelectRunnable implements Runnable {
    public final int mode;
    public final WallpaperSettingActivity activity;

    public ModeSelectRunnable(WallpaperSettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Mode 0 loads with code 2; modes 1 and 3 load with 1; mode 2 and any other value load
        // with 3. For example, mode 7 falls to the default branch and calls startLoading(3).
        switch (mode) {
            case 0:
                activity.startLoading(2);
                break;

            case 1:
                activity.startLoading(1);
                break;

            case 2:
                activity.startLoading(3);
                break;

            case 3:
                activity.startLoading(1);
                break;

            default:
                activity.startLoading(3);
                break;
        }
    }
}
