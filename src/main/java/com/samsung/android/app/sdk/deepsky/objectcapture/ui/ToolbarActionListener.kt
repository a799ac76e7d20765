/*
 * Declares one no-argument callback for each of five toolbar actions.
 */
package com.samsung.android.app.sdk.deepsky.objectcapture.ui

internal interface ToolbarActionListener {
    fun copy()

    fun share()

    fun saveAsImage()

    fun saveAsSticker()

    fun edit()
}
