/*
 * State that a scene reads when mapping time, holding a pause position and a bounce flag.
 */
package com.samsung.android.kotes.toolkit.scene.transition

interface AODPausableScene {
    var pausePosition: Float
    var bounce: Boolean
}
