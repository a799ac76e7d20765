/*
 * Declares a self-mask option and a switch for showing the AOD image.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

interface AODSelfMaskScene {
    var useMaskSizeAsSelfMask: Boolean
    fun showAodImage(show: Boolean)
}
