package ui.compose.locals

import androidx.lifecycle.LifecycleOwner

/**
 * Default provider for LocalLifecycleOwner.
 *
 * Fails with an [IllegalStateException] because no owner has been provided.
 */
object LocalLifecycleOwnerDefault : () -> LifecycleOwner? {
    /**
     * The return type is non-null, but this body always throws, so no owner is ever returned.
     */
    override fun invoke(): LifecycleOwner {
        error("CompositionLocal LocalLifecycleOwner not present")
    }
}
