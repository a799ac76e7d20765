package app.render

/**
 * What a GL surface view needs from the container it shows: visibility changes and a request to
 * re-read the surface offset.
 */
interface ContainerView {
    fun setAttached(visible: Boolean)

    fun updateSurfaceOffset()
}
