/*
 * Runs one live wallpaper engine for the main or the sub screen scheme, tying a GL surface view, a
 * transition scene and several motion controllers to the wallpaper lifecycle. onCreate loads the
 * layer configuration, creates the surface view and hands its render world to the sensor, camera
 * and touch controllers. createScene later builds the scene facade and gives its scene to those
 * controllers. Ambient-mode and AOD clock callbacks build lazy main-thread jobs that start only
 * once the surface callback reports it is initialized. startLandingAnimation and
 * animateFrameOffset share the landing controller's status, so sensor-driven frame animation runs
 * only while no landing is delayed or running, and onDestroy cancels the animators and unregisters
 * the listeners that onCreate registered.
 */
package wallpaper2

import android.animation.ValueAnimator
import android.app.KeyguardManager
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.SurfaceHolder
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceView
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.SlideTransition
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import app.settings.panel.LayerManager
import device.DeviceConditions
import app.transition.facade.WallpaperBitmapLoader
import app.transition.facade.ColorUpdateCoroutine
import app.util2.DisplayUtils
import app.tasks.DispatchTask
import metadata.constant.AnimationState
import effect.TouchEffectController
import app.transition.facade.AnimationType
import app.transition.facade.TransitionSceneFacade
import app.storage.prefs.FeatureManager
import helper.LandingAnimators
import helper.TransitionPolicies
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import app.model.LayerState
import monitor.DisplayStateMonitor
import wallpaper.motion.ContainerConfig
import wallpaper.motion.InteractiveCameraController
import wallpaper.motion.LandingAnimationListener
import wallpaper.motion.LandingStatus
import wallpaper.motion.CameraAnimationListener
import wallpaper.motion.SensorController
import wallpaper.motion.TransitionProgressListener
import queue.SceneTask
import task.PostedTask
import app.util2.DeviceUtil
import app.util2.Logger
import util.FeatureFlags
import util.SetWallpaperIPCHelper
import app.util2.WallpaperScheme
import java.util.ArrayList
import java.util.function.Consumer

/**
 * Engine for one wallpaper scheme; the scheme decides whether a sensor controller exists and which
 * display's AOD clock updates are accepted.
 */
class WonderLandEngine(
    val service2: WonderLandWallpaperReloadedService,
    @JvmField val scheme: WallpaperScheme,
) : WallpaperEngineWrapper(
    service2,
) {
    /**
     * Created in onCreate when still null; its first layer's media type and second float value set
     * the landing and AOD clock durations.
     */
    @JvmField
    var layerConfig: LayerManager? = null
    /**
     * Set true in onSurfaceCreated and false in onSurfaceDestroyed.
     */
    @JvmField
    var surfaceReady = false
    /**
     * Created in onCreate with surfaceCallback; while it is null, surfaceSize reports 0x0 and
     * createScene builds no new facade.
     */
    @JvmField
    var kotEsSurfaceView: KotEsSurfaceView? = null
    /**
     * Replaced only by createScene, and only after the new facade's bitmap and color loading has
     * finished.
     */
    var sceneFacade: TransitionSceneFacade? = null
    /**
     * Lazy AOD clock job, left here unstarted when no initialized surface or scene exists yet.
     */
    var aodClockJob: Job? = null
    /**
     * Kept only for bidirectional policies without full-screen AOD; each replacement first
     * releases the previous one on the main thread.
     */
    var animationState: AnimationState? = null
    /**
     * Ambient-mode job parked by onAmbientModeChanged2 while surfaceCallback is not yet
     * initialized.
     */
    var pendingLandingJob: Job? = null
    /**
     * Policy snapshot taken at construction.
     */
    var transitionPolicy: TransitionPolicy = TransitionPolicies.of(service2.baseContext).currentPolicy()

    init {
        // The registered policy listener holds a reference to this engine.
        TransitionPolicies.of(service2.baseContext).addPolicyListener(false, TransitionConsumer(this, 0))
    }

    /**
     * Camera controller that receives touches from onTouchEvent and the scene from createScene.
     */
    val animationController = InteractiveCameraController(service2.baseContext)
    val touchController = TouchEffectController(service2.baseContext)
    /**
     * Only the main-screen scheme gets a sensor controller; each use below checks for null, so the
     * sub screen skips sensor-driven motion.
     */
    val sensorController: SensorController? = if (scheme == WallpaperScheme.RELOADED_MAIN_SCREEN) {
        SensorController(
            service2.baseContext,
            ConditionSupplier(0, this),
            TransitionConsumer(this, 1),
        )
    } else {
        null
    }
    /**
     * Starts READY with a progress range of -1 to 1; READY and DONE are the only statuses in which
     * animateFrameOffset acts.
     */
    val landingAnimationController: ContainerConfig = ContainerConfig().apply {
        status = LandingStatus.READY
        minProgress = -1f
        maxProgress = 1f
    }
    /**
     * Its initialized flag decides whether ambient and AOD clock jobs start at once or wait.
     */
    val surfaceCallback = ReloadedSurfaceRenderer(this, service2)
    /**
     * Registered with SetWallpaperIPCHelper for this scheme in onCreate and unregistered in
     * onDestroy.
     */
    val sceneManager = SceneDataChangeListener(this, service2)

    /**
     * A landing towards the AOD is instant while the screen is already off: nothing would be seen
     * of it.
     */
    val instantLanding: Boolean
        get() = !isScreenOn2

    /**
     * Reads the render world's size; before onCreate has created the surface view, a 0x0 size
     * comes back with a warning.
     */
    fun surfaceSize(): Size {
        val surfaceView = kotEsSurfaceView
        if (surfaceView != null) {
            return Size(surfaceView.renderWorld.width, surfaceView.renderWorld.height)
        }
        val size = Size(0, 0)
        Logger.warn("WonderLandWallpaperReloadedService", "size not initialized.")
        return size
    }

    override fun onAmbientModeChanged2(inAmbientMode: Boolean) {
        Log.i("WallpaperServiceWrapper", "[EngineWrapper] onAmbientModeChanged: inAmbientMode=$inAmbientMode, isAmbientMode=$ambientMode")
        Logger.info("WonderLandWallpaperReloadedService", "onAmbientModeChanged $inAmbientMode for $scheme")
        val wallpaperService = service2
        // Leaving ambient mode is dropped entirely when the device conditions deny it; entering is
        // always handled.
        if (!inAmbientMode && !DeviceConditions.canLeaveAmbient(wallpaperService)) {
            return
        }
        // Bidirectional and other policies use different AmbientModeTask constructors; both jobs
        // are lazy, so nothing runs before the start decision below.
        val landingJob = if (isBidirectionalAvailable()) {
            CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY, block = AmbientModeTask(this, wallpaperService, inAmbientMode, null))
        } else {
            CoroutineScope(Dispatchers.Main).launch(start = CoroutineStart.LAZY, block = AmbientModeTask(inAmbientMode, this, wallpaperService, null))
        }
        // Before the surface callback is initialized the job is parked in pendingLandingJob,
        // overwriting any reference parked earlier.
        if (surfaceCallback.initialized) {
            landingJob.start()
        } else {
            Logger.info("WonderLandWallpaperReloadedService", "created pending landing animation.")
            this.pendingLandingJob = landingJob
        }
    }

    override fun onAodClockInfoChanged(
        left: Int,
        top: Int,
        width: Int,
        height: Int,
        settingsEnabled: Boolean,
        clockId: Long,
    ) {
        Logger.info(
            "WonderLandWallpaperReloadedService",
            "onAodClockUpdate x:$left y:$top width:$width height:$height",
        )
        // The clock matters only for bidirectional transitions without full-screen AOD, and only
        // after an ambient-mode call; a null ambientMode also returns.
        if (!this.isBidirectionalAvailable()) {
            return
        }
        val wallpaperService = this.service2
        if (TransitionPolicies.of(wallpaperService.baseContext).currentPolicy()
                .isDeviceFullScreenAODSupported
        ) {
            return
        }
        if (ambientMode != true) {
            Logger.warn("WonderLandWallpaperReloadedService", "aod clock updated with no ambient mode call.")
            return
        }
        // Delay is 0 when settings are off; otherwise half of the first layer's second float value
        // scales 3000 ms for fluid layers or 1200 ms for others, then a floor applies. Example:
        // value 1.0 gives scale 0.5, so fluid 1500 ms and non-fluid 600 ms; value 0.2 gives 120 ms
        // for non-fluid, raised to 600. Without a float value the scale is 1.0.
        val delayMs = if (!settingsEnabled) {
            0L
        } else {
            val mediaType = this.layerConfig?.getLayer(0)?.mediaType
            val floatValue = this.layerConfig?.getLayer(0)?.floatValues?.get(1)
            val scale = if (floatValue != null) floatValue * 0.5f else 1.0f
            val result = (scale * if (mediaType != null && SceneProperty.fromLayerType(mediaType) == SceneProperty.FLUID) {
                3000L
            } else {
                1200L
            }).toLong()
            // Fluid layers and unknown layers share the shorter minimum.
            val minDelayMs = if (mediaType != null && SceneProperty.fromLayerType(mediaType) != SceneProperty.FLUID) {
                600L
            } else {
                200L
            }
            if (result < minDelayMs) {
                minDelayMs
            } else {
                result
            }
        }
        // Only the engine whose scheme matches the display in use accepts the update: the sub
        // scheme on the sub display, the main scheme otherwise.
        val isSubDisplay = DisplayUtils.isSubDisplay()
        val isRelevantScheme = (
            isSubDisplay && this.scheme == WallpaperScheme.RELOADED_SUB_SCREEN
        ) || (
            !DisplayUtils.isSubDisplay() && this.scheme == WallpaperScheme.RELOADED_MAIN_SCREEN
        )
        if (!isRelevantScheme) {
            return
        }
        // Overwrites any earlier clock job reference that was never started.
        this.aodClockJob = CoroutineScope(Dispatchers.Main).launch(
            start = CoroutineStart.LAZY,
            block = AodClockTask(this, left, width, top, height, clockId, delayMs, wallpaperService, null),
        )
        // The job starts only when the surface is initialized and a scene exists; otherwise it
        // stays in aodClockJob unstarted.
        if (surfaceCallback.initialized) {
            val facade = this.sceneFacade
            if (facade != null && facade.scene != null) {
                // runBlocking holds the calling thread until the clock job is started, and only
                // when a scene already exists.
                runBlocking {
                    val job = aodClockJob
                    if (job != null && !job.isActive) {
                        job.start()
                    }
                    // Cleared whether or not it was started, so it is handled at most once.
                    aodClockJob = null
                }
            }
        }
    }

    /**
     * Rebuilds the scene for a layer state, bracketing the work with the service_started and
     * service_created IPC flags.
     */
    fun createScene(layerConfig: LayerState) {
        Logger.info("WonderLandWallpaperReloadedService", "createScene for ${this.scheme}")
        val wrapper = service2
        val baseContext = wrapper.baseContext
        Logger.info("SetWallpaperIPCHelper", "Client:notifyStarted")
        val interprocess = WallpaperScheme.INTERPROCESS
        SetWallpaperIPCHelper.putFlag(baseContext, interprocess, "service_started", true)
        val facade = this.sceneFacade
        // The previous facade gets a SceneTask queued on its surface view's event queue before a
        // new facade replaces it.
        if (facade != null) {
            facade.surfaceView.queueEvent(SceneTask(6, facade))
        }
        val surfaceView = this.kotEsSurfaceView
        // Without a surface view no new facade is built, and the code below keeps using the
        // previous scene, if there is one.
        if (surfaceView != null) {
            val context = surfaceView.context
            val transitionPolicy = TransitionPolicies.of(context).currentPolicy()
            val sceneType = SceneProperty.fromLayerType(layerConfig.mediaType)
            val facade = TransitionSceneFacade(wrapper.baseContext, sceneType, surfaceView)
            Logger.info("TransitionSceneFacade", "update scene data from layerConfig($layerConfig) with policy $transitionPolicy")
            // runBlocking waits for the bitmap and color loads, so sceneFacade is assigned only
            // once the new facade holds its data.
            runBlocking {
                WallpaperBitmapLoader(layerConfig, transitionPolicy, facade, 6).execute()
                // Then the effect's factors (state 0) and the policy's mask (state 1).
                ColorUpdateCoroutine(0, facade, layerConfig, 6).execute()
                ColorUpdateCoroutine(1, facade, layerConfig, 6).execute()
            }
            this.sceneFacade = facade
            // Slide transitions request 120 fps and every other scene 60 fps; onSurfaceCreated
            // also starts at 60.
            val fps = if (facade.scene is SlideTransition) 120f else 60f
            this.setFrameRate(fps)
        }
        val transitionScene = this.sceneFacade?.scene
        if (transitionScene != null) {
            run sceneAnimation@{
                // An animation state is kept only for bidirectional policies without full-screen
                // AOD; every other path releases the old one and leaves null.
                if (this.isBidirectionalAvailable()) {
                    if (!TransitionPolicies.of(wrapper.baseContext).currentPolicy().isDeviceFullScreenAODSupported) {
                        val sceneNode = transitionScene.sceneNode
                        val oldState = this.animationState
                        if (oldState != null) {
                            // The old state is released on the main thread.
                            val releaseTask = PostedTask(9, oldState)
                            // On the main looper the release runs synchronously; from any other
                            // thread it is posted to the state's own handler.
                            if (Looper.getMainLooper().isCurrentThread) {
                                releaseTask.run()
                            } else {
                                oldState.handler.post(releaseTask)
                            }
                        }
                        val surfaceView2 = this.kotEsSurfaceView
                        // The surface view's queueEvent is passed as a function reference, or null
                        // when no surface view exists.
                        val queueEvent = if (surfaceView2 != null) surfaceView2::queueEvent else null
                        this.animationState = AnimationState(sceneNode, queueEvent)
                        return@sceneAnimation
                    }
                }
                val oldState = this.animationState
                if (oldState != null) {
                    val releaseTask = PostedTask(9, oldState)
                    if (Looper.getMainLooper().isCurrentThread) {
                        releaseTask.run()
                    } else {
                        oldState.handler.post(releaseTask)
                    }
                }
                this.animationState = null
            }
            // Camera, touch controller and touch motion all get the same scene; refresh(false)
            // runs only after motion has it.
            this.animationController.scene = transitionScene
            val touchController = this.touchController
            touchController.scene = transitionScene
            val motion = touchController.motion
            motion.scene = transitionScene
            motion.refresh(false)
        }
        Logger.info("SetWallpaperIPCHelper", "Client:notifyCreated")
        SetWallpaperIPCHelper.putFlag(wrapper.baseContext, interprocess, "service_created", true)
    }

    /**
     * Runs the DispatchTask at once when already on the main thread, or posts it to the main
     * looper from any other thread.
     */
    fun invalidateScene(listener: Consumer<*>) {
        Logger.info("WonderLandWallpaperReloadedService", "invalidateScene() for ${this.scheme}")
        val runnable = DispatchTask(3, this, listener)
        val mainLooper = Looper.getMainLooper()
        if (mainLooper.isCurrentThread) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    /**
     * True only when the current policy is a BidirectionalTransition that reports itself available
     * on the wallpaper service; any other policy type gives false.
     */
    fun isBidirectionalAvailable(): Boolean {
        val context = this.service2.baseContext
        val transitionPolicy = TransitionPolicies.of(context).currentPolicy()
        val bidiTransition = transitionPolicy as? BidirectionalTransition
        return bidiTransition?.isAvailableOnWallpaperService() == true
    }

    /**
     * Applies the rate to the holder's surface with the fixed-source compatibility hint, which
     * tells the platform the content has a fixed frame rate.
     */
    fun setFrameRate(frameRate: Float) {
        DeviceUtil(this.service2.baseContext)
        val surfaceHolder = this.surfaceHolder
        val surface = surfaceHolder?.surface
        if (surface != null) {
            // Without a surface, nothing happens.
            surface.setFrameRate(frameRate, Surface.FRAME_RATE_COMPATIBILITY_FIXED_SOURCE)
        }
    }

    /**
     * Animates the sensor controller toward a new offset, only while landing is READY or DONE and
     * only for the main scheme. Progress and offset are divided by 170 and clamped to 0..1, so
     * progress 85 and offset 255 give a 40 ms animation from 0.5 to 1.0. Any earlier frame
     * animator is cancelled and the new one is stored in its place.
     */
    fun animateFrameOffset(offset: Float) {
        val status = this.landingAnimationController.status
        if (status == LandingStatus.READY || status == LandingStatus.DONE) {
            val controller = this.sensorController
            if (controller != null) {
                val listener = ProgressConsumer(this, offset)
                controller.frameAnimator?.cancel()
                val animator = ValueAnimator.ofFloat(
                    (controller.progress / 170f).coerceIn(0f, 1f),
                    (offset / 170f).coerceIn(0f, 1f),
                )
                animator.setDuration(40L)
                animator.addUpdateListener(CameraAnimationListener(animator, controller, listener, 0))
                animator.start()
                controller.frameAnimator = animator
            }
        }
    }

    /**
     * Builds and starts the landing animator toward visible or hidden, optionally after a delay;
     * with immediate set, a running landing can be resumed at a matching fraction.
     */
    fun startLandingAnimation(visible: Boolean, delay: Long, immediate: Boolean) {
        // Held in a Ref so the LandingHost built below receives the same duration holder.
        val duration = Ref.LongRef()
        var currentAngle: Float? = null
        var resume = true
        // Visible landings with the screen off are instant. Otherwise the first layer decides:
        // DUMMY gives 1 ms, FLUID gives 3000 ms times the second float value (default 1) with a
        // 600 floor, other types give 1200 ms scaled with a 200 floor, and no layer gives 0.
        // Example: value 0.1 gives fluid 300, raised to 600, and others 120, raised to 200.
        val baseDuration = if (instantLanding && visible) {
            0L
        } else {
            val scaleFactor = this.layerConfig?.getLayer(0)?.floatValues?.get(1) ?: 1f
            val sceneType = this.layerConfig?.getLayer(0)?.mediaType
            if (sceneType != null) {
                if (SceneProperty.fromLayerType(sceneType) == SceneProperty.DUMMY) {
                    1L
                } else if (SceneProperty.fromLayerType(sceneType) == SceneProperty.FLUID) {
                    val fluidDuration = (scaleFactor * 3000L).toLong()
                    if (fluidDuration < 600L) 600L else fluidDuration
                } else {
                    val defaultDuration = (scaleFactor * 1200L).toLong()
                    if (defaultDuration < 200L) 200L else defaultDuration
                }
            } else {
                0L
            }
        }
        duration.element = baseDuration
        val wallpaperService = this.service2
        // A visible landing drops to 0 ms when the engine is not visible or the keyguard is
        // unlocked, unless the device supports full-screen AOD.
        if (visible) {
            val keyguardManager = wallpaperService.baseContext.getSystemService("keyguard") as KeyguardManager
            if (!this.isVisible || !keyguardManager.isKeyguardLocked) {
                if (!TransitionPolicies.of(wallpaperService.baseContext).currentPolicy()
                        .isDeviceFullScreenAODSupported
                ) {
                    duration.element = 0L
                }
            }
        }
        val controller = this.touchController
        if (visible) {
            val touchEnabled = controller.motion.enabled
            val animationController = this.animationController
            // While a camera move or return runs, the camera is sent back to center. With touch
            // motion enabled, the return animator's current angle is captured and the animator
            // cancelled; otherwise a 300 ms camera animation starts.
            if (animationController.returnAnimator?.isRunning == true || animationController.moveAnimator?.isRunning == true) {
                animationController.returnCameraToCenter()
                val pingPongAnimator = animationController.returnAnimator
                if (touchEnabled && pingPongAnimator != null) {
                    currentAngle = pingPongAnimator.animatedValue as Float
                    pingPongAnimator.cancel()
                } else {
                    animationController.animateCamera(300L, true, null)
                }
            }
        }
        val touchController = controller.motion
        // Touch motion runs for 400 ms toward visible and 600 ms toward hidden, starting from the
        // captured angle if any.
        if (touchController.enabled) {
            if (visible) {
                touchController.animate(1600L / 4, false, currentAngle)
            } else {
                touchController.animate(3000L / 5, true, currentAngle)
            }
        }
        val baseDuration2 = duration.element
        val frame = LandingHost(this, wallpaperService, duration, visible)
        val controller2 = this.landingAnimationController
        val ordinal = controller2.status.ordinal
        // A running landing animation may be resumed from its current fraction.
        val fraction = if (ordinal != 1 && ordinal == 2) {
            val lastVisible = controller2.lastVisible
            if (lastVisible != null) {
                if (immediate) {
                    val running = controller2.animator
                    if (running != null) {
                        // A reversed direction resumes from the mirrored point: an old fraction of
                        // 0.3 gives 0.7, while the same direction keeps 0.3.
                        if (lastVisible != visible) {
                            1.0f - running.animatedFraction
                        } else {
                            running.animatedFraction
                        }
                    } else {
                        0f
                    }
                } else {
                    // Without immediate, a running landing is restarted from zero instead of
                    // resumed.
                    Logger.info("LandingAnimationController", "Landing animation is already in running.")
                    0f
                }
            } else {
                0f
            }
        } else {
            0f
        }
        // lastVisible is updated before the old animator is cancelled, so the next call compares
        // against this request.
        controller2.lastVisible = visible
        controller2.animator?.cancel()
        val animator = LandingAnimators.create(baseDuration2, visible)
        animator.startDelay = delay
        // A positive delay marks the controller DELAY, which also keeps animateFrameOffset idle.
        if (delay > 0L) {
            controller2.status = LandingStatus.DELAY
        }
        // Resuming needs both immediate and a fraction above zero.
        if (!immediate || !(fraction > 0f)) {
            resume = false
        }
        if (resume) {
            animator.setCurrentFraction(fraction)
        }
        // Both listeners share the landing controller and the LandingHost, which carries the
        // duration holder and the direction.
        animator.addUpdateListener(TransitionProgressListener(controller2, frame, resume))
        animator.addListener(LandingAnimationListener(baseDuration2, delay, visible, frame, fraction, controller2))
        animator.start()
        controller2.animator = animator
    }

    /**
     * Sets up in order: preferences, layer config, surface view, a hiding landing if already
     * visible, sensor registration, camera and touch wiring, then the scene IPC listener.
     */
    override fun onCreate(holder: SurfaceHolder) {
        super.onCreate(holder)
        Logger.info("WonderLandWallpaperReloadedService", "onCreate for $scheme")
        val wallpaperService = this.service2
        val context = wallpaperService.context
        FeatureManager(context, 4).migratePreferences(wallpaperService.loader)
        var layerConfig = this.layerConfig
        if (layerConfig == null) {
            layerConfig = LayerManager(wallpaperService.baseContext)
        }
        this.layerConfig = layerConfig
        // Configs load only when the scheme lock check passes; otherwise only a warning is logged.
        if (layerConfig.checkSchemeLock(scheme)) {
            layerConfig.loadConfigs(scheme)
        } else {
            Logger.warn("WonderLandWallpaperReloadedService", "config not loaded due to currently config is not accessible.")
        }
        this.kotEsSurfaceView = KotEsSurfaceView.createForWallpaper(wallpaperService.baseContext, this.surfaceCallback)
        // An engine created while visible starts an immediate landing toward hidden with no delay.
        if (this.isVisible) {
            this.startLandingAnimation(false, 0L, false)
        }
        val sensorController = this.sensorController
        if (sensorController != null) {
            val featureListener = sensorController.featureListener
            val sensorListener = sensorController.sensorListener
            val sensorContext = sensorController.context
            val features = FeatureManager(sensorContext, 7)
            if (features.isFeatureEnabled(AnimationType.DYNAMIC_ANIMATION, true)) {
                val manager = sensorContext.getSystemService("sensor") as SensorManager
                // Unregistering first keeps the listener from being registered twice.
                manager.unregisterListener(sensorListener)
                manager.registerListener(sensorListener, manager.getDefaultSensor(65686), SensorManager.SENSOR_DELAY_NORMAL)
            }
            features.removeFeatureListener(featureListener)
            features.addFeatureListener(featureListener)
        }
        val surfaceView = this.kotEsSurfaceView
        var world: RenderWorld? = null
        val interactionWorld = if (surfaceView != null) surfaceView.renderWorld else null
        val cameraController = this.animationController
        val cameraFeatureListener = cameraController.interactionTrigger
        cameraController.renderWorld = interactionWorld
        val cameraFeatures = FeatureManager(cameraController.context, 7)
        // touching is set when interactive animation is enabled and is not reset here.
        if (cameraFeatures.isFeatureEnabled(AnimationType.INTERACTIVE_ANIMATION, true)) {
            cameraController.touching = true
        }
        cameraFeatures.removeFeatureListener(cameraFeatureListener)
        cameraFeatures.addFeatureListener(cameraFeatureListener)
        val surfaceView1 = this.kotEsSurfaceView
        if (surfaceView1 != null) {
            world = surfaceView1.renderWorld
        }
        val touchController = this.touchController
        touchController.renderWorld = world
        // The touch controller and its motion both get the render world, which stays null without
        // a surface view.
        touchController.motion.attach(world)
        SetWallpaperIPCHelper.registerListener(wallpaperService.baseContext, scheme, this.sceneManager)
    }

    /**
     * Tears down in order: landing animator with status back to READY, frame animator, surface
     * view, the static DisplayStateMonitor, the animation state, sensor and feature listeners,
     * camera and touch animators, then both IPC listeners.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logger.info("WonderLandWallpaperReloadedService", "Engine destroyed for $scheme")
        val landingController = this.landingAnimationController
        landingController.animator?.cancel()
        landingController.status = LandingStatus.READY
        val sensorController = this.sensorController
        if (sensorController != null) {
            sensorController.frameAnimator?.cancel()
        }
        kotEsSurfaceView?.destroy()
        // The monitor's callbacks, settings observer and display listener are dropped before the
        // static instance is set to null.
        val monitor = DisplayStateMonitor.instance
        if (monitor != null) {
            monitor.callbacks.clear()
            val handle = monitor.settingsMonitor
            if (handle != null) {
                val observerContext = handle.context
                val observer = handle.observer
                // The content observer is unregistered only where FeatureFlags reports observers
                // as supported.
                if (FeatureFlags.isObserverSupported()) {
                    observerContext.contentResolver.unregisterContentObserver(observer)
                }
            }
            val listener = monitor.displayListener
            if (listener != null) {
                DisplayUtils.listeners.remove(listener)
            }
            monitor.displayListener = null
        }
        DisplayStateMonitor.instance = null
        val oldState = this.animationState
        if (oldState != null) {
            val releaseTask = PostedTask(9, oldState)
            if (Looper.getMainLooper().isCurrentThread) {
                releaseTask.run()
            } else {
                oldState.handler.post(releaseTask)
            }
        }
        if (sensorController != null) {
            val sensorContext = sensorController.context
            val manager = sensorContext.getSystemService("sensor") as SensorManager
            manager.unregisterListener(sensorController.sensorListener)
            FeatureManager(sensorContext, 7).removeFeatureListener(sensorController.featureListener)
        }
        val cameraController = this.animationController
        cameraController.moveAnimator?.cancel()
        cameraController.returnAnimator?.cancel()
        FeatureManager(cameraController.context, 7).removeFeatureListener(cameraController.interactionTrigger)
        val touchController = this.touchController
        val motion = touchController.motion
        motion.animator?.cancel()
        FeatureManager(motion.context, 7).removeFeatureListener(motion.featureListener)
        SetWallpaperIPCHelper.unregisterListener(
            touchController.context,
            WallpaperScheme.FEATURE,
            touchController.featureListener,
        )
        SetWallpaperIPCHelper.unregisterListener(
            this.service2.baseContext,
            scheme,
            this.sceneManager,
        )
    }

    override fun onSurfaceCreated(holder: SurfaceHolder) {
        super.onSurfaceCreated(holder)
        Logger.info("WonderLandWallpaperReloadedService", "onSurfaceCreated for $scheme")
        surfaceReady = true
        // Starts at 60 fps; createScene may raise this to 120 for slide transitions.
        setFrameRate(60f)
    }

    override fun onSurfaceDestroyed(holder: SurfaceHolder) {
        super.onSurfaceDestroyed(holder)
        Logger.info("WonderLandWallpaperReloadedService", "onSurfaceDestroyed for $scheme")
        surfaceReady = false
    }

    override fun onTouchEvent(event: MotionEvent?) {
        super.onTouchEvent(event)
        if (event == null) {
            return
        }
        // A running touch motion animator is cancelled and its current angle handed to the camera,
        // so the camera handles the touch starting from that angle; otherwise the angle is null.
        val animator = this.touchController.motion.animator
        val angle = if (animator != null && animator.isRunning) {
            val value = animator.animatedValue as Float
            animator.cancel()
            value
        } else {
            null
        }
        if (angle != null) {
            animationController.handleTouch(event, angle)
        } else {
            animationController.handleTouch(event, null)
        }
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        val controller = sensorController
        Logger.info(
            "WonderLandWallpaperReloadedService",
            "onVisibilityChanged $visible, hasPendingUpdateOnVisible ${controller?.hasPendingUpdateOnVisible}, scheme ${scheme}",
        )
        // A deferred sensor update is applied only when becoming visible outside ambient mode;
        // ambientMode must be exactly false, so null skips it.
        if (controller != null &&
            controller.hasPendingUpdateOnVisible == true &&
            visible &&
            ambientMode == false
        ) {
            val context = service2.baseContext
            // With dynamic animation on, the frame eases to the sensor's current progress;
            // otherwise the scene is invalidated unless a landing is RUNNING.
            if (FeatureManager(context, 7).isFeatureEnabled(AnimationType.DYNAMIC_ANIMATION, true)) {
                animateFrameOffset(controller.progress)
            } else if (landingAnimationController.status != LandingStatus.RUNNING) {
                invalidateScene(SceneActionConsumer(1))
            }
            // The flag is cleared in both branches, so an invalidation skipped during a running
            // landing is not retried here.
            controller.hasPendingUpdateOnVisible = false
        }
    }
}
