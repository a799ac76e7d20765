/*
 * Implements a MaskRenderer in which every hook does nothing: it creates an empty GL object array,
 * draws nothing, and ignores all projection, view and transform updates, so it keeps no state.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import com.samsung.android.wonderland.wallpaper.kotes.core.common.Matrix4
import com.samsung.android.wonderland.wallpaper.kotes.core.gl.IGLObject

class EmptyMaskRenderer : MaskRenderer() {
    override fun onPrepare() {}
    override fun onInitializeGLObjects(): Array<IGLObject> {
        return arrayOf()
    }

    override fun onGLObjectUpdated() {}
    override fun onDestroyed() {}
    override fun onRender() {}
    override fun onProjectionUpdated(projectionMatrix: Matrix4) {}
    override fun onViewMatrixUpdated(viewMatrix: Matrix4) {}
    override fun onTransformUpdated(transformMatrix: Matrix4) {}
}
