/*
 * Callback contract through which a renderer receives a view matrix as a Matrix4.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.renderers

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4

interface IRendererViewMatrixListener {
    fun onViewMatrixUpdated(viewMatrix: Matrix4)
}
