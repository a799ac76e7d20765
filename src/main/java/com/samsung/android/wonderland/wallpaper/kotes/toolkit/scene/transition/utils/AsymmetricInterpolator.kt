/*
 * Declares an abstract Interpolator base with a settable reverse flag, false by default.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils

import android.view.animation.Interpolator

abstract class AsymmetricInterpolator : Interpolator {
    var reverse = false
}
