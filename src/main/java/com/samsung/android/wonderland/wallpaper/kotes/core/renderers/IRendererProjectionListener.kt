/*
 * Callback contract through which a renderer receives a projection matrix as a Matrix4.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.renderers

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4

interface IRendererProjectionListener {
    fun onProjectionUpdated(projectionMatrix: Matrix4)
}
