/*
 * Scene-graph node that keeps a local Transform, a list of renderers and a synchronized list of
 * children with parent links. render walks the tree depth-first, drawing children before the
 * node's own renderers. It gives each renderer the global transform, and the camera's view and
 * projection matrices when a camera is known. The global matrix is the parent's global matrix
 * times the local matrix, cached until the local transform, an ancestor or the parent matrix
 * changes. visit walks the tree in the same order for passes that do not draw, such as preloading.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core

import android.util.Log

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4
import com.samsung.android.wonderland.wallpaper.kotes.core.common.Transform
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererProjectionListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererTransformListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererViewMatrixListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.RendererBase

import java.util.Collections
import java.util.ConcurrentModificationException
import java.util.function.Predicate

open class Node3D {
    var visibility: Boolean = true
    val transform : Transform = Transform()
    /**
     * Last computed global matrix, returned unchanged while nothing up the parent chain has
     * changed.
     */
    private var transformMatrixGlobalCache = Matrix4()
    /**
     * Copy of the parent's global matrix from the last recompute; stays null while the node has no
     * parent at recompute time.
     */
    private var parentMatrixGlobalCache: Matrix4? = null
    var parent: Node3D? = null
        private set
    val renderers: ArrayList<RendererBase> = ArrayList()
    /**
     * The synchronized list guards single add and remove calls, but iteration is not locked, so
     * render and visit catch ConcurrentModificationException raised by changes from another
     * thread.
     */
    private val children = Collections.synchronizedList(ArrayList<Node3D>())
    internal var scene: Scene? = null

    var tag: String = toString()
    private fun updateGlobalTransformMatrix(): Boolean {
        // True when the freshly computed global matrix differs from the cache; reading
        // transformMatrixGlobal may itself recompute and refresh that cache.
        return Matrix4(transformMatrixGlobalCache) != transformMatrixGlobal
    }

    fun add(renderer: RendererBase) {
        renderers.add(renderer)
    }

    fun appendChild(node: Node3D) {
        // Only the parent link is overwritten, so a node must be removed from any earlier parent
        // first or it stays in both child lists.
        node.parent = this
        children.add(node)
    }

    fun clearChild() {
        for (child in children) {
            child.parent = null
        }
        children.clear()
    }

    fun getRendererAt(index: Int): RendererBase {
        return renderers[index]
    }

    val transformMatrixGlobal: Matrix4
        get() {
            // Example: a root node with an unchanged transform has no ancestors and no parent
            // matrix, so it returns the cache at once; a child also compares its parent's current
            // matrix with the saved copy.
            var updated = transform.transformUpdated
            var ancestor = parent
            while (!updated && ancestor != null) {
                updated = ancestor.updateGlobalTransformMatrix()
                ancestor = ancestor.parent
            }
            val parentMatrix = parent?.transformMatrixGlobal
            if (!updated && parentMatrix != null) updated = parentMatrix != parentMatrixGlobalCache
            if (!updated) return transformMatrixGlobalCache
            var m = transform.matrix
            if (parentMatrix != null) {
                parentMatrixGlobalCache = Matrix4(parentMatrix)
                // Parent times local: the local transform applies first, then the parent's global
                // transform.
                m = parentMatrix.times(m)
            }
            transformMatrixGlobalCache = m
            return m
        }

    fun remove(renderer: RendererBase) {
        renderers.remove(renderer)
    }

    fun removeChild(node: Node3D) {
        // Removing a node that is not a child does nothing.
        if (children.contains(node)) {
            node.parent = null
            children.remove(node)
        }
    }

    internal open fun render(parentCamera: Camera? = null) {
        var parentCamera = parentCamera
        if (!visibility) return

        // A node attached to a scene with a camera replaces the camera passed down, so its whole
        // subtree renders with that scene camera.
        if (scene != null && scene!!.getCamera() != null) {
            parentCamera = scene!!.getCamera()
        }
        try {
            for (child in children) {
                child.render(parentCamera)
            }
        } catch (e: ConcurrentModificationException) {
            Log.w(TAG, "GL Thread skipped rendering due to node update by the other thread")
        }


        // prepare runs before every render call of each renderer, on every frame.
        for (renderer in renderers) {
            renderer.prepare()
            if (renderer is IRendererTransformListener) {
                (renderer as IRendererTransformListener).onTransformUpdated(transformMatrixGlobal)
            }
            if (parentCamera != null) {
                if (renderer is IRendererViewMatrixListener) {
                    val inversedViewMatrix = Matrix4(parentCamera.transform.matrix)
                    inversedViewMatrix.inverse() // the view matrix is the inverse of the camera transform
                    renderer.onViewMatrixUpdated(inversedViewMatrix)
                }
                if (renderer is IRendererProjectionListener) {
                    renderer.onProjectionUpdated(parentCamera.projectionMatrix)
                }
            } else {
                // Without a camera, renderers that need view or projection matrices still render,
                // after an error is logged.
                if (renderer is IRendererViewMatrixListener || renderer is IRendererProjectionListener) {
                    Log.e(TAG, "rendering with no camera !")
                }
            }
            renderer.render()
        }
    }

    fun visit(visitor: Predicate<Node3D>): Boolean {
        // Depth-first, children before this node; remaining siblings are skipped once a child returns false
        try {
            for (child in children) {
                if (!child.visit(visitor)) break
            }
        } catch (e: ConcurrentModificationException) {
            Log.w(TAG, "GL Thread skipped rendering due to node update by the other thread")
        }
        // Returns the visitor's result for this node, so a false from a child only skips that
        // child's later siblings; the parent is still tested, and its own result goes up the tree.
        return visitor.test(this)
    }

    companion object {
        private const val TAG = "Node3D"
    }
}
