package com.samsung.android.wonderland.wallpaper.kotes.core.common

/**
 * Local position, orientation and scale of a node. The matrix applies scale first, then the
 * orientation, then the translation.
 *
 * Assigning position or scale marks the transform as updated; in-place edits of the vectors or the
 * orientation take effect after invalidate(). Once set, transformUpdated stays set, so Node3D keeps
 * recomputing the global matrix of a moved node instead of serving a stale cache.
 */
class Transform {
    var position: Vector3 = Vector3()
        set(value) {
            field = value
            invalidate()
        }

    var scale: Vector3 = Vector3(1f, 1f, 1f)
        set(value) {
            field = value
            invalidate()
        }

    val orientation: Quaternion = Quaternion()

    var transformUpdated: Boolean = false
        private set

    private var dirty = true
    private val cachedMatrix = Matrix4()

    fun invalidate() {
        dirty = true
        transformUpdated = true
    }

    /**
     * The local matrix, as a new instance each time so callers may keep or modify it.
     */
    val matrix: Matrix4
        get() {
            synchronized(this) {
                if (dirty) {
                    dirty = false
                    val t = Matrix4().loadTranslation(position.x, position.y, position.z)
                    val r = orientation.toMatrix(Matrix4())
                    val s = Matrix4().loadScale(scale.x, scale.y, scale.z)
                    cachedMatrix.set(t.times(r).times(s))
                }
                return Matrix4(cachedMatrix)
            }
        }
}
