package app.service

import app.layer2.TransitionPreviewPanel

/**
 * Gesture state shared with the preview's touch tracking: [owner] is the panel and [moved] is set
 * once a pinch scaled the preview, so the same gesture no longer scrolls it. Run as kind 4 it is
 * the double-tap timeout, which clears the panel's double-tap mark.
 */
class ServiceState(@JvmField val kind: Int, @JvmField val owner: Any) : Runnable {
    @JvmField var moved = false

    override fun run() {
        when (kind) {
            4 -> (owner as TransitionPreviewPanel).doubleTapped = false
        }
    }
}
