/*
 * Camera node: its transform positions it, and projectionMatrix, loaded as orthographic or
 * perspective from the display size, is passed to renderers during Node3D.render.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core

import android.graphics.Point

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4

class Camera : Node3D() {
    var projectionMatrix = Matrix4(Matrix4.IDENTITY)
        private set

    fun setOrtho(displaySize: Point, far: Float) {
        projectionMatrix.loadProperOrtho(displaySize.x, displaySize.y, far)
    }

    fun setPerspective(displaySize: Point, near: Float, far: Float) {
        projectionMatrix.loadProperFrustum(displaySize.x, displaySize.y, near, far)
    }
}
