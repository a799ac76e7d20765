package wallpaper2;

import android.service.wallpaper.WallpaperService;

/**
 * WallpaperService.Engine is an inner class, so its constructor needs the enclosing service. This
 * base makes that qualified super call, so the Kotlin engines can be top-level classes.
 */
public abstract class WallpaperEngineBase extends WallpaperService.Engine {
    protected WallpaperEngineBase(WallpaperService service) {
        service.super();
    }
}
