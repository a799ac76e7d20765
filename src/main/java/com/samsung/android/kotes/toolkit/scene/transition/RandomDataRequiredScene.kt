/*
 * Lets a scene re-roll its random parameters; FluidTransition draws a new angle.
 */
package com.samsung.android.kotes.toolkit.scene.transition

interface RandomDataRequiredScene {
    fun updateRandomData()
}
