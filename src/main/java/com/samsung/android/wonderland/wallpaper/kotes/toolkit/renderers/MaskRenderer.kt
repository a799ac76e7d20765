/*
 * Holds mutable fields that subclasses share: progress, resolution, focusPosition, smooth,
 * maxRadius and alpha. It has no GL code of its own and leaves the projection, view and transform
 * listener methods, and all drawing, to its subclasses.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.renderers

import android.graphics.Point
import android.graphics.PointF
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererProjectionListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererTransformListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.IRendererViewMatrixListener
import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.RendererBase

abstract class MaskRenderer : RendererBase(), IRendererProjectionListener,
        IRendererViewMatrixListener, IRendererTransformListener {

    var progress: Float = 0f
    var resolution: PointF = PointF(0f, 0f)
    var focusPosition: PointF = PointF(0.5f, 0.5f)
    var smooth = 0.25f
    var maxRadius = 0.5f
    var alpha = 1f
}
