/*
 * Callback contract through which a renderer receives a model transform as a Matrix4.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core.renderers

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4

interface IRendererTransformListener {
    fun onTransformUpdated(transformMatrix: Matrix4)
}
