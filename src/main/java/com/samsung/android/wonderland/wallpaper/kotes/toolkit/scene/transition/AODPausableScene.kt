/*
 * Holds the bounce mode and pause position for AOD transitions.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

interface AODPausableScene {
    var bounce: Boolean
    var pausePosition: Float
}
