/*
 * Lets a transition receive a focus point from its caller.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

import android.graphics.PointF

interface FocusableScene {

    fun setFocus(point: PointF)
}
