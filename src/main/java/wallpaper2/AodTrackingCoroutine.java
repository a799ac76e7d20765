/*
 * Coroutine body that starts a keyframe move of the wallpaper scene toward an AOD clock area. It
 * reads the scene's mask focus position and radius to get a centre offset and a mask offset in
 * pixels. It then computes a target from the view geometry and builds a KeyframeAnimationTask with
 * render and tracking runnables. The task runs inline on the main thread or is posted to the
 * animation's handler. Nothing starts while the animation is moving to its origin.
 */
package wallpaper2;

import android.graphics.Point;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.HexagonTransition;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SphereUnwrapTransition;
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene;
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService;

import app.transition.facade.TransitionSceneFacade;
import app.util2.WallpaperUtils;
import metadata.constant.AnimationState;
import wallpaper.motion.AnimationFinishCallback;
import wallpaper.motion.KeyframeAnimationTask;

public final class AodTrackingCoroutine extends Q6.i_2 implements X6.n_2 {
    public final WonderLandEngine engine;
    public final int originX;
    public final int viewWidth;
    public final int viewHeight;
    public final int bottomOffset;
    public final long startTime;
    public final long endTime;
    public final WonderLandWallpaperReloadedService service;

    public AodTrackingCoroutine(WonderLandEngine engine, int originX, int viewWidth, int viewHeight, int bottomOffset,
            long startTime, long endTime, WonderLandWallpaperReloadedService service, O6.c_2 completion) {
        super(2, completion);
        this.engine = engine;
        this.originX = originX;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        this.bottomOffset = bottomOffset;
        this.startTime = startTime;
        this.endTime = endTime;
        this.service = service;
    }

    @Override
    public final O6.c_2 create(Object value, O6.c_2 completion) {
        long endTime = this.endTime;
        WonderLandWallpaperReloadedService service = this.service;
        return new AodTrackingCoroutine(engine, originX, viewWidth, viewHeight, bottomOffset, startTime, endTime, service, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The scope is only cast. The copy runs invokeSuspend at once, and K6.r_2.a is returned
        // whatever that call yields.
        AodTrackingCoroutine coroutine = (AodTrackingCoroutine) create((q8.t_2) scope, (O6.c_2) completion);
        K6.r_2 result = K6.r_2.a;
        coroutine.invokeSuspend(result);
        return result;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        P6.a_2 suspended = P6.a_2.COROUTINE_SUSPENDED;
        Z6.a_2.a0(result);
        // The point stays (0, 0) when there is no focus position, so the target is then not
        // shifted.
        Point point = new Point();
        WonderLandEngine engine = this.engine;
        TransitionSceneFacade facade = engine.sceneFacade;
        int maskOffset;
        if (facade != null) {
            TransitionScene scene = facade.scene;
            if (scene != null) {
                PointF maskFocusPosition = scene.getMaskFocusPosition();
                if (maskFocusPosition != null) {
                    float width = WonderLandEngine.getSize(engine).getWidth();
                    // The focus is a fraction of the surface, and subtracting 0.5 turns it into a
                    // pixel offset from the centre. For example, x = 0.75 on a width of 1080 gives
                    // (0.75 - 0.5) * 1080 = 270.
                    int focusX = (int) ((maskFocusPosition.x - 0.5F) * width);
                    float height = WonderLandEngine.getSize(engine).getHeight();
                    int focusY = (int) ((maskFocusPosition.y - 0.5F) * height);
                    point = new Point(focusX, focusY);
                }
                Number maskRadius = scene.getMaskRadius();
                if (maskRadius != null) {
                    float floatValue = maskRadius.floatValue();
                    // The radius fraction is scaled by width and halved. For example, 0.2 on a
                    // width of 1080 gives 108 pixels.
                    maskOffset = (int) (WonderLandEngine.getSize(engine).getWidth() * floatValue * 0.5F);
                } else {
                    maskOffset = 0;
                }
                // Sphere and hexagon scenes replace the radius-based offset with one based on
                // height. On a height of 2000, sphere size 1 gives 1 * 0.6 * 2000 * 0.5 = 600, and
                // 8 tiles give 2000 / 8 * 0.5 = 125.
                if (scene instanceof SphereUnwrapTransition) {
                    maskOffset = (int) (((SphereUnwrapTransition) scene).getSphereSize() * 0.6F * WonderLandEngine.getSize(engine).getHeight() * 0.5F);
                } else if (scene instanceof HexagonTransition) {
                    maskOffset = (int) (1.0F / ((HexagonTransition) scene).getNumTiles() * WonderLandEngine.getSize(engine).getHeight() * 0.5F);
                }
            } else {
                maskOffset = 0;
            }
        } else {
            maskOffset = 0;
        }
        AnimationState animationState = engine.sceneSubscription;
        if (animationState != null) {
            // When there is no subscription, nothing happens; during RUNNING_MOVE_TO_ORIGIN, only
            // a log line is written.
            if ((AnimationFinishCallback) animationState.state != AnimationFinishCallback.RUNNING_MOVE_TO_ORIGIN) {
                // This centres the view on originX and cancels the focus x offset. For example,
                // viewWidth 200, originX 400 and focus x 270 give 100 + 400 - 270 = 230.
                int trackX = viewWidth / 2 + originX - point.x;
                // A view of viewHeight then ends bottomOffset plus maskOffset above the bottom
                // edge, shifted by focus y. For example, height 2000, viewHeight 300, bottomOffset
                // 100, maskOffset 125 and focus y 0 give 1475.
                int trackY = WonderLandEngine.getSize(engine).getHeight() - viewHeight - bottomOffset - maskOffset + point.y;
                WonderLandWallpaperReloadedService service = this.service;
                long startTime = this.startTime;
                AodTrackingRunnable trackingRunnable = new AodTrackingRunnable(service, startTime);
                RenderRunnable renderRunnable = new RenderRunnable(engine, 0);
                AnimationFinishCallback targetState = AnimationFinishCallback.RUNNING_MOVE_TO_AOD;
                long endTime = this.endTime;
                // RenderRunnable with action 0 requests a GL render, and AodTrackingRunnable calls
                // ServiceActions.acquire. Both go to the task together with the timings, the true
                // flag and the RUNNING_MOVE_TO_AOD target.
                KeyframeAnimationTask task = new KeyframeAnimationTask(animationState, trackX, trackY, true, startTime, endTime, renderRunnable, trackingRunnable, targetState);
                // Run directly on the main thread, otherwise hand over to the animation's handler
                if (Looper.getMainLooper().isCurrentThread()) {
                    task.run();
                } else {
                    ((Handler) animationState.handler).post(task);
                }
            } else {
                int result2 = WallpaperUtils.logInfo("WonderLandWallpaperReloadedService",
                        "skipped aod tracking while moving original position.");
                new Integer(result2);
            }
        }
        return K6.r_2.a;
    }
}
