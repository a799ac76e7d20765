package task

import metadata.constant.AnimationState

/**
 * Runnable whose action is selected by [kind] and acts on [target].
 */
class PostedTask(@JvmField val kind: Int, @JvmField val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            // An animation state that is replaced or dropped stops its animations.
            9 -> (target as AnimationState).release()
        }
    }
}
