/*
 * Runnable that requests an asynchronous pixel copy of a window region into a bitmap, routing
 * completion through a mode-0 PixelCopyListener to the callback with the tag. Whether or not the
 * request is accepted, the finally block notifies the layer manager, turns off cropping on the
 * panel, and logs how long the request took and how many layers the container holds.
 */
package app.layer2;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.view.PixelCopy;
import android.view.Window;
import android.widget.FrameLayout;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import java.io.Serializable;
import app.model.action.ActionType;
import app.settings.panel.LayerManager;
import app.util2.WallpaperUtils;

import java.util.concurrent.TimeUnit;

public final class PreviewCaptureTask implements Runnable {
    public final Window window;
    public final Rect rect;
    public final Bitmap bitmap;
    public final CropPanel surface;
    public final FrameLayout layerContainer;
    public final Function2<String, Bitmap, Unit> callback;
    public final String tag;

    public PreviewCaptureTask(Window window, Rect rect, Bitmap bitmap, CropPanel surface,
                              FrameLayout layerContainer, Function2<String, Bitmap, Unit> callback, String tag) {
        this.window = window;
        this.rect = rect;
        this.bitmap = bitmap;
        this.surface = surface;
        this.layerContainer = layerContainer;
        this.callback = callback;
        this.tag = tag;
    }

    @Override
    public final void run() {
        Bitmap bitmap = this.bitmap;
        CropPanel surface = this.surface;
        LayerManager layerManager = surface.getLayerManager();
        long nanoTime = System.nanoTime();
        try {
            try {
                // new Handler() binds to the calling thread's looper, so this must run on a looper
                // thread; the copy result arrives later on that thread.
                PixelCopy.request(this.window, this.rect, bitmap, new PixelCopyListener((Serializable) this.callback, this.tag, bitmap, 0), new Handler());
            } catch (IllegalArgumentException e) {
                WallpaperUtils.logErrorWithThrowable("CropImagePanel", "getPreviewThumbnailBitmap: IllegalArgumentException", e);
            }
        } finally {
            LayerManager.notifyAction(layerManager, ActionType.NONE, null, 6);
            surface.setAllCropEnabled(false);
            // The measured time covers only issuing the request, not the copy itself, which
            // finishes asynchronously.
            long millis = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - nanoTime);
            int children = this.layerContainer.getChildCount();
            String message = "getPreviewThumbnailBitmap: took" + millis + "ms for " + children + " layers";
            WallpaperUtils.logInfo("CropImagePanel", message);
        }
    }
}
