/*
 * Base engine that turns screen, visibility, fold and wallpaper-command signals into one
 * ambient-mode state, and calls onAmbientModeChanged2 only when that state changes. Immediate
 * updates go through issueOnAmbientModeChanged. Delayed updates set a pending flag and post a
 * WallpaperTaskRunnable on the main-looper handler, and a later immediate call first clears the
 * handler's queue and settles those flags. onCreate registers the fold listener and onDestroy
 * unregisters it. AOD clock commands pass the clock rectangle to onAodClockInfoChanged, animated
 * with the delay set by the last going-to-sleep command.
 */
package wallpaper2

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.PowerManager
import android.util.Log
import android.view.SurfaceHolder
import com.samsung.android.view.SemWindowManager
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import app.util2.DeviceUtil

abstract class WallpaperEngineWrapper(val service: WonderLandWallpaperReloadedService) :
    WallpaperEngineBase(service) {
    /**
     * Null until the first ambient update sets it; kind 0 of MultiActionConsumer reads null as
     * ambient.
     */
    var ambientMode: Boolean? = null
    /**
     * These flags mark a delayed update posted on the handler, and each delayed call leaves only
     * its own direction set.
     */
    var hasPendingAmbientFalse: Boolean = false
    var hasPendingAmbientTrue: Boolean = false
    var isFirstVisibleUpdate: Boolean = true
    var lastAodClockInfo: AodClockInfo? = null
    /**
     * Delay for the next AOD clock update. Going to sleep resets it to defaultDelay and a clock
     * update sets it to 0, so only the first clock update after sleep is animated.
     */
    var pendingDelay: Long = 360
    val defaultDelay: Long = 360
    var lastCommandAction: String? = null
    /**
     * Holds the delayed ambient updates on the main looper; removeCallbacksAndMessages(null) drops
     * everything posted to it.
     */
    val handler: Handler = Handler(service.getMainLooper())
    val foldStateListener: FoldStateHandler = FoldStateHandler(this, service)

    /**
     * Read again from PowerManager on every access.
     */
    val isScreenOn2: Boolean
        get() = (service.getSystemService("power") as PowerManager).isScreenOn

    override fun onCreate(surfaceHolder: SurfaceHolder) {
        super.onCreate(surfaceHolder)
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] onCreate: surfaceHolder=" + surfaceHolder
                    + ", isAmbientMode=" + this.ambientMode
                    + ", isFirstVisibleUpdate=" + this.isFirstVisibleUpdate
        )
        SemWindowManager.getInstance()
            .registerFoldStateListener(this.foldStateListener, null)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] onDestroy: isAmbientMode=" + this.ambientMode + ", lastAodClockInfo=" + this.lastAodClockInfo
        )
        SemWindowManager.getInstance().unregisterFoldStateListener(this.foldStateListener)
    }

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] onVisibilityChanged: visible=" + visible
                    + ", isFirstVisibleUpdate=" + this.isFirstVisibleUpdate + ", isAmbientMode=" + this.ambientMode
        )
        // Only the first visibility change sets the ambient state. Screen off forces ambient;
        // screen on uses the inverse of visibility, so visible=true gives false.
        if (this.isFirstVisibleUpdate) {
            if (!this.isScreenOn2) {
                Log.i(
                    "WallpaperServiceWrapper",
                    "[EngineWrapper] issue ambient update(true) on initial visibility update (screen off)"
                )
                issueOnAmbientModeChanged(true)
            } else {
                Log.i(
                    "WallpaperServiceWrapper",
                    "[EngineWrapper] issue ambient update(" + (!visible) + ") on initial visibility update (screen on)"
                )
                issueOnAmbientModeChanged(!visible)
            }
            this.isFirstVisibleUpdate = false
        }
    }

    fun issueOnAmbientModeChanged(inAmbientMode: Boolean) {
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] issueOnAmbientModeChanged: inAmbientMode=" + inAmbientMode
                    + ", isAmbientMode=" + this.ambientMode + ", hasPendingAmbientFalseLazyUpdate=" + this.hasPendingAmbientFalse + ", hasPendingAmbientTrueLazyUpdate=" + this.hasPendingAmbientTrue
        )
        // Any posted delayed update is cancelled first and its pending direction is applied at
        // once, so the runnable and this call never both act.
        if (this.hasPendingAmbientFalse || this.hasPendingAmbientTrue) {
            this.handler.removeCallbacksAndMessages(null)
        }

        if (this.hasPendingAmbientTrue) {
            if (this.ambientMode == false) {
                this.ambientMode = true
                Log.i(
                    "WallpaperServiceWrapper",
                    "[EngineWrapper] onAmbientModeChanged(true) by pending true update"
                )
                onAmbientModeChanged2(true)
            }

            this.hasPendingAmbientTrue = false
        }

        if (this.hasPendingAmbientFalse) {
            if (this.ambientMode == true) {
                this.ambientMode = false
                // With the screen off, a pending false update changes the state without calling
                // onAmbientModeChanged2.
                if (isScreenOn2) {
                    Log.i(
                        "WallpaperServiceWrapper",
                        "[EngineWrapper] onAmbientModeChanged(false) by pending false update (screen on)"
                    )
                    onAmbientModeChanged2(false)
                }
            }

            this.hasPendingAmbientFalse = false
        }

        // The requested mode is applied last. For example, a pending true followed by a request
        // for false fires the callback with true and then with false.
        if (this.ambientMode != inAmbientMode) {
            this.ambientMode = inAmbientMode
            Log.i(
                "WallpaperServiceWrapper",
                "[EngineWrapper] onAmbientModeChanged(" + inAmbientMode + ") by direct call"
            )
            onAmbientModeChanged2(inAmbientMode)
        }
    }

    fun issueOnAmbientModeChangedDelayed(delay: Long, inAmbientMode: Boolean) {
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] issueOnAmbientModeChangedDelayed: inAmbientMode=" + inAmbientMode
                    + ", delay=" + delay + ", isAmbientMode=" + this.ambientMode
                    + ", hasPendingAmbientFalseLazyUpdate=" + this.hasPendingAmbientFalse
                    + ", hasPendingAmbientTrueLazyUpdate=" + this.hasPendingAmbientTrue
        )
        // A request that matches the current state is ignored, and a pending update in the other
        // direction stays queued.
        if (this.ambientMode == inAmbientMode) {
        } else {
            // An existing pending update is applied and cancelled before the new one is posted, so
            // this class keeps at most one runnable outstanding.
            if (this.hasPendingAmbientFalse || this.hasPendingAmbientTrue) {
                issueOnAmbientModeChanged(inAmbientMode)
            }

            if (inAmbientMode) {
                this.hasPendingAmbientTrue = true
            } else {
                this.hasPendingAmbientFalse = true
            }

            this.handler.postDelayed(WallpaperTaskRunnable(0, this, inAmbientMode), delay)
        }
    }

    final override fun onCommand(
        action: String?,
        x: Int,
        y: Int,
        z: Int,
        extras: Bundle?,
        resultRequested: Boolean
    ): Bundle? {
        Log.i(
            "WallpaperServiceWrapper",
            "[EngineWrapper] onCommand: action=" + action + ", x=" + x + ", y=" + y + ", z=" + z + ", extras=" + extras + ", resultRequested=" + resultRequested + ", lastCommandAction=" + this.lastCommandAction
        )
        if (action != null) {
            // Dispatch is on the string hash, and each branch compares the full action because
            // different strings can share a hash.
            when (action.hashCode()) {
                -1229183993 -> {
                    if (action == "android.wallpaper.wakingup") {
                        Log.i(
                            "WallpaperServiceWrapper",
                            "[EngineWrapper] onCommand wallpaper waking up"
                        )
                        if (!isVisible) {
                            Log.w(
                                "WallpaperServiceWrapper",
                                "[EngineWrapper][WAKING_UP] isVisible=false! Rendering resume가 보장되지 않을 수 있음"
                            )
                        }

                        issueOnAmbientModeChanged(false)
                    }
                }

                -460969019 -> {
                    if (action == "samsung.android.wallpaper.aodClockInfo") {
                        Log.i(
                            "WallpaperServiceWrapper",
                            "[EngineWrapper] onCommand aod clock update in ambient state " + this.ambientMode + ", extras=" + extras
                        )
                        // Updates with zero or missing width or height are ignored, since
                        // Bundle.getInt returns 0 for absent keys.
                        if (extras != null && (extras.getInt("width") != 0) && (extras.getInt("height") != 0)) {
                            try {
                                val clockX = extras.getInt("x")
                                val clockY = extras.getInt("y")
                                val clockWidth = extras.getInt("width")
                                val clockHeight = extras.getInt("height")
                                val clockInfo = AodClockInfo(
                                    clockX,
                                    clockY,
                                    clockWidth,
                                    clockHeight
                                )

                                val delay = this.pendingDelay
                                onAodClockInfoChanged(
                                    clockX,
                                    clockY,
                                    clockWidth,
                                    clockHeight,
                                    delay != 0L,
                                    delay
                                )
                                // lastAodClockInfo and pendingDelay change only when the subclass
                                // callback returns without throwing.
                                this.lastAodClockInfo = clockInfo
                                this.pendingDelay = 0
                            } catch (e: Exception) {
                                Log.e(
                                    "WallpaperServiceWrapper",
                                    "[EngineWrapper] aod protocol failure. $e"
                                )
                            }
                        }
                    }
                }

                1765809357 -> {
                    if (action == "android.wallpaper.goingtosleep") {
                        Log.i(
                            "WallpaperServiceWrapper",
                            "[EngineWrapper] onCommand wallpaper going to sleep"
                        )
                        // Going to sleep always resets the clock delay, but it enters ambient only
                        // when the previous command was a different action, so repeated sleep
                        // commands do not issue the update again.
                        this.pendingDelay = this.defaultDelay
                        if (this.lastCommandAction != action) {
                            issueOnAmbientModeChanged(true)
                        }
                    }
                }
            }
        }

        // Every command, including null and unhandled ones, is recorded as lastCommandAction.
        this.lastCommandAction = action
        return super.onCommand(action, x, y, z, extras, resultRequested)
    }

    /**
     * In this class it is called only from issueOnAmbientModeChanged, after ambientMode has been
     * updated.
     */
    abstract fun onAmbientModeChanged2(inAmbientMode: Boolean)

    abstract fun onAodClockInfoChanged(
        x: Int,
        y: Int,
        width: Int,
        height: Int,
        animate: Boolean,
        delay: Long
    )

    companion object {
        // Decides by the ordinal of DeviceUtil.bnrMode: ordinal 0 is unsupported and 2 is
        // supported. Ordinal 1 is supported only when getOneUiVersion() is at least 60101, so
        // 60100 returns false.
        fun isSupportedPlatform(engine: WallpaperEngineWrapper, context: Context): Boolean {
            val bnrMode = DeviceUtil.bnrMode
            when (bnrMode.ordinal) {
                0 -> return false
                1 -> if (DeviceUtil(
                        context
                    ).getOneUiVersion() < 60101
                ) {
                    return false
                } else {
                    return true
                }

                2 -> return true
                else -> throw NoWhenBranchMatchedException()
            }
        }

        // Schedules the ambient change 300 ms later through issueOnAmbientModeChangedDelayed, with
        // the same pending-flag handling.
        fun delayAmbientUpdate(
            engine: WallpaperEngineWrapper, inAmbientMode: Boolean
        ) {
            engine.issueOnAmbientModeChangedDelayed(300, inAmbientMode)
        }
    }
}
