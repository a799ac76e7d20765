/*
 * Base for a GL render world. It owns the root node, sets blend state once, and on each render
 * clears the colour buffer, applies any pending viewport change and draws the node tree.
 * initialize registers the world in a static map keyed by the calling thread's id, so it must run
 * on the thread that later calls get(). destroy removes that entry again.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core

import android.opengl.GLES20
import android.util.Log

import com.samsung.android.wonderland.wallpaper.kotes.core.utils.Debugger
import com.samsung.android.wonderland.wallpaper.kotes.core.utils.PerfProfiler

abstract class RenderWorldBase {
    var onDisplaySizeUpdatedListener: ((Int, Int) -> Unit)? = null
    open fun initialize() {
        // Later calls return early, so registration and GL state setup happen once per world.
        if (initialized) return
        put(this)
        GLES20.glClearColor(0f, 0f, 0f, 1f)
        GLES20.glEnable(GLES20.GL_BLEND)
        // Standard alpha blending, result = source × alpha + destination × (1 − alpha); an alpha
        // of 0.25 gives 25% source and 75% destination.
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA)
        initialized = true
    }

    abstract fun invalidate()
    abstract fun queueEvent(runInGLThread: Runnable)
    fun render() {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT)
        // The flag starts true, so the first frame always sets the viewport; after that, only
        // updateDisplaySize raises it again.
        if (displaySizeUpdated) {
            GLES20.glViewport(0, 0, width, height)
            displaySizeUpdated = false
        }
        rootNode.render()
    }

    open fun destroy() {
        remove(this)
    }

    val root: Node3D
        get() = rootNode

    private var displaySizeUpdated = true
    /**
     * Only stores the size and raises the flag; the viewport changes on the next render, on the
     * thread that does the drawing.
     */
    fun updateDisplaySize(width: Int, height: Int) {
        this.width = width
        this.height = height

        displaySizeUpdated = true

        if (onDisplaySizeUpdatedListener != null) {
            onDisplaySizeUpdatedListener!!.invoke(width, this.height)
        }
    }

    var width: Int = 0
        private set
    var height: Int = 0
        private set
    private val rootNode = Node3D()
    var initialized: Boolean = false
        private set
    private val profiler = PerfProfiler()

    companion object {
        const val TAG = "RenderWorldBase"
        private val worldMap = HashMap<Long, RenderWorldBase>()
        const val DEBUG: Boolean = false

        // Looks up the world registered for the calling thread and asserts that one exists.
        internal fun get(): RenderWorldBase = synchronized(worldMap) {
            Debugger.assert_(
                worldMap[Thread.currentThread().id] != null,
                "Tried to access world id " + Thread.currentThread().id + " without creation!"
            )
            worldMap[Thread.currentThread().id]!!
        }

        // Asserts that the calling thread has no world registered yet, so each thread holds at
        // most one world at a time.
        internal fun put(world: RenderWorldBase): Unit = synchronized(worldMap) {
            Debugger.assert_(
                worldMap[Thread.currentThread().id] == null,
                "the world id " + Thread.currentThread().id + " already registered!"
            )
            worldMap[Thread.currentThread().id] = world
            Log.i(TAG, "world id " + Thread.currentThread().id + " created.")
        }

        internal fun remove(world: RenderWorldBase) {
            // Matches by value rather than thread id, so it can be called from any thread.
            synchronized(worldMap) { worldMap.entries.removeIf { it.value == world } }
        }

        fun removeCurrent(threadId: Long) {
            synchronized(worldMap) { worldMap.remove(threadId) }
        }

    }

    fun preload() {
        Log.d(TAG, "preloading")
        // Calls prepare on every renderer in the tree, children first; the visitor always returns
        // true, so no sibling is skipped.
        rootNode.visit { node: Node3D ->
            for (renderer in node.renderers) {
                renderer.prepare()
            }
            true
        }
        // hierarchical visiting to every node needed
        Log.d(TAG, "preloading done")
    }
}
