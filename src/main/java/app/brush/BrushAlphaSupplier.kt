package app.brush

// kind 0 yields the style's alpha, any other kind the style itself
internal class BrushAlphaSupplier(val style: BrushPaint, val kind: Int) : () -> Any? {
    /**
     * The result type depends on kind, so callers must cast to match it.
     */
    override fun invoke(): Any? = when (kind) {
        0 -> style.alpha
        else -> style
    }
}
