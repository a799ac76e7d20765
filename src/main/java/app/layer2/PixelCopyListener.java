/*
 * Pixel-copy completion listener with two behaviours chosen by mode, reusing three untyped fields
 * whose meaning depends on it. Mode 0 treats them as a callback, a tag and a bitmap, and passes
 * the tag and bitmap to the callback only when the copy succeeds. Any other mode treats them as a
 * one-slot bitmap array, a one-slot done flag and a lock: on failure it recycles the bitmap and
 * nulls its slot, then sets the flag and wakes one thread waiting on the lock.
 */
package app.layer2;

import android.graphics.Bitmap;
import android.view.PixelCopy;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import com.samsung.android.wallpaper.live.sdk.utils.SdkLog;

import java.io.Serializable;

public final class PixelCopyListener implements PixelCopy.OnPixelCopyFinishedListener {
    public final int mode;
    public final Serializable first;
    public final Serializable second;
    /**
     * In mode 0 this field holds the target bitmap, not a lock.
     */
    public final Object lock;

    public PixelCopyListener(Serializable first, Serializable second, Object lock, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.lock = lock;
    }

    @Override
    public final void onPixelCopyFinished(int code) {
        switch (mode) {
            case 0:
                @SuppressWarnings("unchecked")
                Function2<String, Bitmap, Unit> callback = (Function2<String, Bitmap, Unit>) this.first;
                String tag = (String) this.second;
                Bitmap bitmap = (Bitmap) this.lock;
                // Failed copies never reach the callback.
                if (code == PixelCopy.SUCCESS) {
                    callback.invoke(tag, bitmap);
                }
                break;

            default:
                Bitmap[] output = (Bitmap[]) this.first;
                boolean[] finished = (boolean[]) this.second;
                Object lock = this.lock;
                if (code != PixelCopy.SUCCESS) {
                    SdkLog.i("DisplayUtils", "copySurfaceToBitmapSync : copy failed. code=" + code);
                    // The waiting side sees a null slot and so can tell a failed copy apart from a
                    // successful one.
                    output[0].recycle();
                    output[0] = null;
                }

                finished[0] = true;

                // wake the thread waiting for the copy
                synchronized (lock) {
                    lock.notify();
                }
                break;
        }
    }
}
