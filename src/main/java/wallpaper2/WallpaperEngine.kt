/*
 * Runs a live wallpaper engine and decides when its GL rendering runs. Lifecycle callbacks and
 * wallpaper commands update three flags: surfaceCreated, systemVisible and wakeCommandActive. Each
 * change calls updatePlaybackState2, which derives the effective visibility, attaches or detaches
 * the render container, and resumes or pauses the GL view. onCreate must run first, because it
 * builds the layer manager, container and surface view and registers the preference listener that
 * onDestroy unregisters. Touches are passed as copies to the container's handler.
 */
package wallpaper2

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import app.runner.ActionRunner
import app.settings.panel.LayerManager
import app.storage.prefs.FeatureManager
import app.surface.MainContainer
import app.tasks.DispatchTask
import app.util2.DeviceUtil
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperService
import com.samsung.android.wonderland.wallpaper.service.WallpaperGLSurfaceView

class WallpaperEngine(
    @JvmField val service: WonderLandWallpaperService,
    @JvmField val scheme: WallpaperScheme,
) : WallpaperEngineBase(service) {

    @JvmField
    var surfaceView: WallpaperGLSurfaceView? = null

    @JvmField
    public var renderController: MainContainer? = null

    @JvmField
    var renderer: LayerManager? = null

    /**
     * Set only after onCreate has built the surface view, and it gates the onResume and onPause
     * calls.
     */
    @JvmField
    var rendererSet = false

    /**
     * Set and cleared by the surface callbacks, and required both for playback and for the reload
     * in PreferenceListener.
     */
    @JvmField
    var surfaceCreated = false

    /**
     * Holds the last value passed to onVisibilityChanged.
     */
    @JvmField
    var systemVisible = false

    /**
     * Bound to the main looper, and onDestroy clears everything posted to it.
     */
    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    /**
     * Posted 1200 ms after a wake or keyguard-going-away command, with earlier posts removed first
     * so that only one is pending.
     */
    @JvmField
    val wakeTimeoutTask: ActionRunner = ActionRunner(8, this)

    /**
     * Lets playback run after a wake command even while systemVisible is false.
     */
    @JvmField
    var wakeCommandActive = false

    @JvmField
    val preferenceListener: PreferenceListener = PreferenceListener(0, this)

    /**
     * systemVisible, wakeCommandActive를 따로 추적하여 복합 판단합니다.
     */
    fun updatePlaybackState2(reason: String) {
        // For example, surfaceCreated=true, systemVisible=false and wakeCommandActive=true gives
        // true, and surfaceCreated=false gives false whatever the other flags are.
        val currentlyVisible = surfaceCreated && (systemVisible || wakeCommandActive)
        WallpaperUtils.logInfo(
            "WonderLandWallpaperService",
            "[Engine] updatePlaybackState($reason): finalVisible=$currentlyVisible, " +
                "systemVisible=$systemVisible, wakeCommandActive=$wakeCommandActive, " +
                "mIsSurfaceCreated=$surfaceCreated, mRendererHasBeenSet=$rendererSet, mScheme=$scheme",
        )

        if (currentlyVisible) {
            // The changed-data flag is consumed only while visible. It is reset to false and the
            // layer manager is marked with needsLoad instead of loading here.
            val dataChanged = PreferencesHelper
                .getBooleanInScheme(
                    service.baseContext,
                    scheme,
                    "data_changed_service",
                    false,
                )
            if (dataChanged) {
                PreferencesHelper
                    .putBooleanInScheme(
                        service.baseContext,
                        scheme,
                        "data_changed_service",
                        false,
                    )
                renderer?.needsLoad = true
            }
        }
        // The attach state follows visibility on every call, even before rendererSet is true.
        renderController?.setAttached(currentlyVisible)
        if (rendererSet) {
            if (currentlyVisible) {
                surfaceView?.onResume()
            } else {
                surfaceView?.onPause()
            }
        }
    }

    override fun onCommand(
        action: String?,
        x: Int,
        y: Int,
        z: Int,
        extras: Bundle?,
        resultRequested: Boolean,
    ): Bundle? {
        // A null action goes straight to the superclass and leaves wallpaperTag unchanged.
        if (action == null) {
            return super.onCommand(action, x, y, z, extras, resultRequested)
        }
        if (action == "android.wallpaper.wakingup") {
            WallpaperUtils.logInfo(
                "WonderLandWallpaperService",
                "COMMAND_WAKING_UP visible=${isVisible}, scheme=${scheme.name}",
            )
            // The flag is set, the 1200 ms timeout restarted and playback re-evaluated, and only
            // then is ServiceActions.onWakingUp called.
            wakeCommandActive = true
            handler.removeCallbacks(wakeTimeoutTask)
            handler.postDelayed(wakeTimeoutTask, 1200L)
            updatePlaybackState2("command_waking_up")
            ServiceActions.onWakingUp(service)
        } else if (action == "android.wallpaper.goingtosleep") {
            WallpaperUtils.logInfo(
                "WonderLandWallpaperService",
                "COMMAND_GOING_TO_SLEEP visible=${isVisible}, scheme=${scheme.name}",
            )
            // The timeout is cancelled and not re-posted, so the wake window ends at once.
            wakeCommandActive = false
            handler.removeCallbacks(wakeTimeoutTask)
            updatePlaybackState2("command_going_to_sleep")
        } else {
            val prevCommand = service.wallpaperTag
            WallpaperUtils.logInfo(
                "WonderLandWallpaperService",
                "[Engine] onCommand: action=$action, x=$x, y=$y, z=$z, extras=$extras, " +
                    "resultRequested=$resultRequested, mPrevCommand=$prevCommand",
            )
            // This handles keyguard-going-away like waking up, but without the ServiceActions
            // call.
            if (action == "android.wallpaper.keyguardgoingaway") {
                wakeCommandActive = true
                handler.removeCallbacks(wakeTimeoutTask)
                handler.postDelayed(wakeTimeoutTask, 1200L)
                updatePlaybackState2("command_keyguard_going_away")
            }
        }

        // wallpaperTag keeps the last non-null action. A repeated action returns without rewriting
        // it, and both paths pass the command to the superclass.
        if (TextUtils.equals(
                service.wallpaperTag,
                action,
            )
        ) {
            return super.onCommand(action, x, y, z, extras, resultRequested)
        }
        service.wallpaperTag = action
        return super.onCommand(action, x, y, z, extras, resultRequested)
    }

    override fun onCreate(surfaceHolder: SurfaceHolder) {
        super.onCreate(surfaceHolder)

        WallpaperUtils.logInfo(
            "WonderLandWallpaperService",
            "[Engine] onCreate: surfaceHolder=$surfaceHolder, isPreview=$isPreview, mScheme=$scheme",
        )

        // A preview gets splash option 1 and a normal engine 0.
        val splashOption = when (this.isPreview) {
            true -> 1
            false -> 0
        }
        // Preference migration runs before the layer configs are loaded.
        FeatureManager(service.context, 4).migratePreferences(
            service.loader,
        )
        // An existing layer manager is kept, and a new one is created only when none is set.
        renderer = renderer ?: LayerManager(service.baseContext)
        renderer!!.loadConfigs(scheme)
        renderController = MainContainer(service.baseContext, splashOption)
        // The container's state shares the same layer manager as its presetManager.
        renderController!!.state.presetManager = renderer

        surfaceView = WallpaperGLSurfaceView(
            this,
            service.baseContext,
            renderController!!,
        )
        // The container's state holds the GL view it renders into (requestRender, GL event queue).
        renderController!!.state.surfaceView = surfaceView
        // Set only after the view exists, so updatePlaybackState2 never resumes or pauses a
        // missing view.
        rendererSet = true
        PreferencesHelper.registerListener(
            service.baseContext,
            scheme,
            preferenceListener,
        )
    }

    override fun onDestroy() {
        super.onDestroy()

        WallpaperUtils.logInfo("WonderLandWallpaperService", "[Engine] onDestroy: mScheme=$scheme")

        // A null token removes every callback posted to this handler, including the wake timeout.
        handler.removeCallbacksAndMessages(null)
        renderController?.let { controller ->
            controller.presenter?.clear()
            controller.state.container = null
        }
        surfaceView?.onDestroy()
        if (renderer != null) {
            renderer!!.clearLayers(false)
        }
        // This pairs with the registration at the end of onCreate.
        PreferencesHelper
            .unregisterListener(
                service.baseContext,
                scheme,
                preferenceListener,
            )
    }

    override fun onSurfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        super.onSurfaceChanged(holder, format, width, height)
        val prevOrientation = service.previousOrientation
        val orientation = service.currentOrientation
        WallpaperUtils.logInfo(
            "WonderLandWallpaperService",
            "[Engine] onSurfaceChanged: holder=$holder, format=$format, width=$width, height=$height, " +
                "prevOrientation=$prevOrientation, orientation=$orientation, mIsSurfaceCreated=$surfaceCreated",
        )

        // Work happens only when the orientation differs from the previous one.
        if (service.previousOrientation == service.currentOrientation) {
        } else {
            // Calls ServiceActions.acquire with a 1000 ms argument.
            ServiceActions.acquire(
                service,
                "WonderLandWallpaperService",
                1000L,
            )
            // Forcing visible=true sets systemVisible, clears the wake flag and re-evaluates
            // playback.
            onVisibilityChanged(true)
            if (!isVisible) {
                // If the engine still reports invisible, a DispatchTask runs after 1000 ms on a
                // separate main-looper Handler, which the field handler's cleanup in onDestroy
                // does not reach.
                Handler(
                    Looper.getMainLooper(),
                )
                    .postDelayed(
                        DispatchTask(5, service, this),
                        1000L,
                    )
            }
        }
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        // The flag is set before updatePlaybackState2 so that the new surface counts toward
        // visibility.
        surfaceCreated = true
        WallpaperUtils.logInfo(
            "WonderLandWallpaperService",
            "[Engine] onSurfaceCreated: holder=$holder, mIsSurfaceCreated=true, mScheme=$scheme",
        )

        DeviceUtil(service.baseContext)
        // Requests 60 fps. Nothing happens if the holder or surface is null.
        surfaceHolder?.surface?.setFrameRate(
            60f,
            Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE,
        )

        updatePlaybackState2("surface_created")
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        // Clearing the flag makes updatePlaybackState2 compute not-visible whatever the other
        // flags are.
        surfaceCreated = false
        WallpaperUtils.logInfo(
            "WonderLandWallpaperService",
            "[Engine] onSurfaceDestroyed: holder=$holder, mIsSurfaceCreated=false, mScheme=$scheme",
        )

        updatePlaybackState2("surface_destroyed")
    }

    override fun onTouchEvent(event: MotionEvent) {
        renderController?.let { controller ->
            val handler = controller.handler
            // The event is copied with MotionEvent.obtain because the handler processes it later.
            // Touches are dropped while no container exists.
            handler.sendMessage(handler.obtainMessage(0, MotionEvent.obtain(event)))
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        systemVisible = visible

        if (visible) {
            // System visibility takes over, so the wake flag is cleared and its timeout cancelled.
            wakeCommandActive = false
            handler.removeCallbacks(wakeTimeoutTask)
        } else if (wakeCommandActive) {
            // Losing visibility during an active wake restarts the 1200 ms window.
            handler.removeCallbacks(wakeTimeoutTask)
            handler.postDelayed(wakeTimeoutTask, 1200L)
        }
        updatePlaybackState2("visibility:$visible")
    }
}
