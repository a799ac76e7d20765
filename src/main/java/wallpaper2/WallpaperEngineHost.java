/*
 * Contract for a wallpaper engine host: it supplies a context, a loader and a scene holder,
 * reports readiness and receives scene-change notices.
 */
package wallpaper2;

import android.content.Context;

import app.util2.ApplyFlag;
import app.util2.WallpaperScheme;

public interface WallpaperEngineHost {
    Context getContext();

    WallpaperScheme getLoader();

    ApplyFlag getSceneHolder();

    boolean isReady();

    void onSceneChanged();
}
