package com.samsung.android.wonderland.wallpaper.kotes.core

/**
 * A scene graph attached to a world: sceneRoot hangs under the world root between initialize()
 * and destroy(), and display size changes of the world reach onDisplaySizeUpdated().
 */
abstract class Scene(val world: RenderWorldBase) {
    val sceneRoot: Node3D = Node3D()

    var initialized: Boolean = false
        private set

    private val displaySizeListener: (Int, Int) -> Unit = { _, _ -> onDisplaySizeUpdated() }

    init {
        sceneRoot.scene = this
    }

    /**
     * Camera used for the whole scene; null lets the nodes use the camera passed down to them.
     */
    open fun getCamera(): Camera? = null

    fun initialize() {
        if (initialized) return
        world.root.appendChild(sceneRoot)
        world.onDisplaySizeUpdatedListener = displaySizeListener
        onInitializeScene()
        initialized = true
    }

    fun destroy() {
        if (!initialized) return
        initialized = false
        world.root.removeChild(sceneRoot)
        if (world.onDisplaySizeUpdatedListener === displaySizeListener) {
            world.onDisplaySizeUpdatedListener = null
        }
        onDestroyScene()
    }

    open fun onInitializeScene() {}

    open fun onDestroyScene() {}

    open fun onDisplaySizeUpdated() {}

    open fun setTimeDirection(reverse: Boolean) {}

    abstract fun setTime(time: Float)
}
