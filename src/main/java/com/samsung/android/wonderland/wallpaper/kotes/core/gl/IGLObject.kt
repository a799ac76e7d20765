package com.samsung.android.wonderland.wallpaper.kotes.core.gl

/**
 * A GL resource or state a renderer binds before drawing. GL names are created lazily on the
 * first bind, on the GL thread.
 */
interface IGLObject {
    fun bind()

    /**
     * Releases the GL names; safe to call more than once.
     */
    fun dispose() {}
}
