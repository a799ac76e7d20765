/*
 * Carries the outcome of a successful load as an ImageResult, adding the data source, both cache
 * keys, and the sampling and placeholder flags. equals and hashCode cover every constructor field,
 * so two results are equal only when all of them match.
 */
package app.lifecycle

import app.cache.MemoryCacheKey
import app.source.DataSource
import android.graphics.drawable.Drawable

/**
 * A result holding a loaded [drawable] together with the request it belongs to.
 */
class DrawableResult(
    val drawable: Drawable,
    override val request: ImageRequest,
    val source: DataSource,
    val cacheKey: MemoryCacheKey?,
    val diskCacheKey: String?,
    val isSampled: Boolean,
    val isPlaceholderCached: Boolean
) : ImageResult() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        return other is DrawableResult &&
            drawable == other.drawable &&
            request == other.request &&
            source == other.source &&
            cacheKey == other.cacheKey &&
            diskCacheKey == other.diskCacheKey &&
            isSampled == other.isSampled &&
            isPlaceholderCached == other.isPlaceholderCached
    }

    /**
     * Fields are folded in the same order as equals with the multiplier 31, and null cache keys
     * count as 0, so equal results hash equally.
     */
    override fun hashCode(): Int {
        var result = drawable.hashCode()
        result = 31 * result + request.hashCode()
        result = 31 * result + source.hashCode()
        result = 31 * result + (cacheKey?.hashCode() ?: 0)
        result = 31 * result + (diskCacheKey?.hashCode() ?: 0)
        result = 31 * result + isSampled.hashCode()
        result = 31 * result + isPlaceholderCached.hashCode()
        return result
    }
}
