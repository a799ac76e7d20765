package app.feedback

/**
 * Holds one owner object under a kind for whoever reads it back: 4 the TransitionViewModel's
 * pipeline, 8 a float pool, 9 a wrapped image decoder, 14 the LayerContainer a LayerManager
 * renders into (read back as container). Kind 0 (the recoil colour source of the press-feedback
 * nodes) is built by FeedbackProvider only.
 */
class RenderHolder @JvmOverloads constructor(
    @JvmField val kind: Int,
    @JvmField val owner: Any? = null,
) {
    /** The held owner, e.g. the LayerContainer for kind 14. */
    val container: Any?
        get() = owner
}
