/*
 * For scenes that can show or hide their AOD image and use mask-size self-masking.
 */
package com.samsung.android.kotes.toolkit.scene.transition

interface AODSelfMaskScene {
    var useMaskSizeAsSelfMask: Boolean

    fun showAodImage(show: Boolean)
}
