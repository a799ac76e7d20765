package app.window

import app.layer2.TransitionPreviewPanel

/**
 * A callback a view model listener (DelayedInvoker) runs. Kind 5: the transition preview applies
 * the view model's current state to its scene.
 */
class WindowManagerSupplier(@JvmField val kind: Int, @JvmField val owner: Any) : () -> Unit {
    override fun invoke() {
        when (kind) {
            5 -> (owner as TransitionPreviewPanel).applyTransition(false)
        }
    }
}
