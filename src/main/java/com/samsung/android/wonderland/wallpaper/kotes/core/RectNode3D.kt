/*
 * Node created with one RectRenderer, added to its renderers in init.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core

import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.RectRenderer

class RectNode3D : Node3D() {
    var rectRenderer: RectRenderer = RectRenderer()

    init {
        add(rectRenderer)
    }
}
