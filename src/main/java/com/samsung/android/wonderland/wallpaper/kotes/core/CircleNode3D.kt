/*
 * Node created with one CircleRenderer, added to its renderers in init.
 */
package com.samsung.android.wonderland.wallpaper.kotes.core

import com.samsung.android.wonderland.wallpaper.kotes.core.renderers.CircleRenderer

class CircleNode3D : Node3D() {
    private var circleRenderer: CircleRenderer

    init {
        circleRenderer = CircleRenderer()
        add(circleRenderer)
    }
}
