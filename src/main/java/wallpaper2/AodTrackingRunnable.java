/*
 * Runnable that calls ServiceActions.acquire on the service with the tag AodTrackingAnimation and
 * the value startTime plus 34.
 */
package wallpaper2;

import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService;

public final class AodTrackingRunnable implements Runnable {
    public final WonderLandWallpaperReloadedService service;
    public final long startTime;

    public AodTrackingRunnable(WonderLandWallpaperReloadedService service, long startTime) {
        this.service = service;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        long timeoutMs = startTime + 34L;
        // The getClass call only checks for null: a null service throws here before acquire is
        // reached.
        service.getClass();
        ServiceActions.acquire(service, "AodTrackingAnimation", timeoutMs);
    }
}
