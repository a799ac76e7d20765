/*
 * Lets a scene regenerate its random parameters whenever its caller asks.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition

interface RandomDataRequiredScene {

    fun updateRandomData()
}
