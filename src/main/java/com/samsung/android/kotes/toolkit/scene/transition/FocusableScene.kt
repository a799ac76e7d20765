/*
 * Gives a scene a focus point, which the transitions here store on their renderer.
 */
package com.samsung.android.kotes.toolkit.scene.transition

import android.graphics.PointF

interface FocusableScene {
    fun setFocus(point: PointF)
}
