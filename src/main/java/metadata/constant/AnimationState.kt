package metadata.constant

import android.animation.ValueAnimator
import android.graphics.PointF
import android.os.Handler
import android.os.Looper
import app.tasks.DispatchTask
import com.samsung.android.wonderland.wallpaper.kotes.core.Node3D
import wallpaper.motion.AnimationFinishCallback

/**
 * State of an animation driven from the main thread, in one of two roles.
 *
 * Engine role (`AnimationState(node, queueEvent)`, WonderLandEngine): [target] (also read as
 * [node]) is the scene node that KeyframeAnimationTask moves, [listener] the GL event queue that
 * animator updates are posted to (null without a surface view), [animator] the running move and
 * [currentState] (also read as [state]) which move runs. [handler] posts work to the main thread.
 *
 * Editor role (`AnimationStateHolder(activity, listener)`, ReloadedWallpaperSettingActivity): the
 * controller of the lock/home symbol view; [owner] and [target] are the activity, [refresh]
 * records the requested look and runs [listener].
 */
class AnimationState {
    val owner: Any?
    var target: Any?
    val listener: Any?

    @JvmField
    val handler: Handler = Handler(Looper.getMainLooper())

    var animator: ValueAnimator? = null

    var currentState: AnimationFinishCallback = AnimationFinishCallback.READY

    /** Whether the last [refresh] asked for the lock-screen look, and whether to animate to it. */
    var isLockScreen: Boolean = false
    var animateToLock: Boolean = false

    /** Engine role: where the node stood when the state was made, the origin a move returns to. */
    var startPoint: PointF = PointF()

    constructor(node: Any?, queueEvent: ((Runnable) -> Unit)?) {
        this.owner = null
        this.target = node
        this.listener = queueEvent
        (node as? Node3D)?.let { startPoint = PointF(it.transform.position.x, it.transform.position.y) }
    }

    constructor(owner: android.app.Activity, listener: Any?) {
        this.owner = owner
        this.target = owner
        this.listener = listener
    }

    val node: Any? get() = target

    var state: AnimationFinishCallback
        get() = currentState
        set(value) {
            currentState = value
        }

    /** Stops the running move; the state no longer drives its node. Main thread only. */
    fun release() {
        animator?.cancel()
        animator = null
        currentState = AnimationFinishCallback.READY
    }

    /** Editor role: shows the symbol view for the lock screen or the home screen. */
    fun refresh(animate: Boolean, lockScreen: Boolean) {
        animateToLock = animate
        isLockScreen = lockScreen
        (listener as? Runnable)?.run()
    }

    companion object {
        /**
         * Called each frame on the render thread: without an event queue the running move's
         * values are applied to the node here.
         */
        @JvmStatic
        fun update(state: AnimationState) {
            val animator = state.animator ?: return
            if (state.listener == null && animator.isStarted) {
                DispatchTask(6, state, animator).run()
            }
        }
    }
}
