/*
 * Runnable with two jobs chosen by a mode fixed at construction. Mode 0 loads home and lock
 * previews sized to the panel, using the panel's activity, and stores them as the panel's second
 * and first bitmaps. Any other mode resets the scene renderer's progress and does nothing when
 * there is no renderer.
 */
package app.layer2;

import app.transition.facade.TransitionSceneFacade;

import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity;

import preview.PreviewUtils;

public final class WallpaperLoader implements Runnable {
    public final int mode;
    public final TransitionPreviewPanel owner;

    public WallpaperLoader(TransitionPreviewPanel owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                TransitionPreviewPanel panel = owner;
                ReloadedWallpaperSettingActivity activity = panel.getActivity();
                panel.setSecondBitmap(PreviewUtils.loadHomePreview(activity, panel.getWidth(), panel.getHeight()));
                panel.setFirstBitmap(PreviewUtils.loadLockPreview(activity, panel.getWidth(), panel.getHeight()));
                break;

            default:
                TransitionSceneFacade r = owner.getSceneRenderer();
                if (r != null) {
                    r.setProgress(0f, 1f, true, null);
                }
                break;
        }
    }
}
