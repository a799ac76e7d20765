/*
 * Continuation object for WallpaperSettingActivity.applyLayerUpdate; its public fields give that
 * method storage it can reach through this object.
 */
package app.model.action;

import android.content.Intent;
import android.graphics.Bitmap;

import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity;

import app.coroutines.internal.ContinuationImpl;

public final class SaveWallpaperCoroutine extends ContinuationImpl {

    public final WallpaperSettingActivity activity;
    public boolean saving;
    public Object result;
    public int label;
    public boolean applyLock;
    public int width;
    public boolean applyHome;
    public int offsetX;
    public Intent intent;
    public boolean resetRequired;
    public int offsetY;
    public String packageName;
    public String themeName;
    public Bitmap preview;
    public int height;

    public SaveWallpaperCoroutine(WallpaperSettingActivity activity, ContinuationImpl continuationImpl) {
        super(continuationImpl);
        this.activity = activity;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Sets the top bit and keeps the lower bits, so label 1 becomes 0x80000001. This same
        // object, with the stored result, is then passed back into applyLayerUpdate.
        this.label |= Integer.MIN_VALUE;
        return WallpaperSettingActivity.applyLayerUpdate(activity, null, this);
    }
}
