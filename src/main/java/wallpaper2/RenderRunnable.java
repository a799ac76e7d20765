/*
 * Runnable whose action code picks one of two effects on a WonderLandEngine. Actions 0 and 1 each
 * ask the engine's GL surface view for one render. Any other action calls
 * startLandingAnimation(false, 0L, false).
 */
package wallpaper2;

import android.opengl.GLSurfaceView;

public final class RenderRunnable implements Runnable {
    public final int action;
    public final WonderLandEngine engine;

    public RenderRunnable(WonderLandEngine engine, int action) {
        this.action = action;
        this.engine = engine;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                {
                    GLSurfaceView surfaceView = engine.kotEsSurfaceView;
                    // The field is read once into a local, so a null surface view skips the render
                    // instead of failing.
                    if (surfaceView != null) {
                        surfaceView.requestRender();
                    }
                    return;
                }
            case 1:
                {
                    GLSurfaceView surfaceView = engine.kotEsSurfaceView;
                    if (surfaceView != null) {
                        surfaceView.requestRender();
                    }
                    return;
                }
            default:
                {
                    engine.startLandingAnimation(false, 0L, false);
                    return;
                }
        }
    }
}
