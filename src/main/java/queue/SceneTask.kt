package queue

import app.transition.facade.TransitionSceneFacade

/**
 * Runnable queued on the GL thread; [kind] selects the action on [target].
 */
class SceneTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // A facade that is being replaced tears its scene down on the GL thread.
            6 -> (target as TransitionSceneFacade).scene?.destroy()
        }
    }
}
