/*
 * Routes toolbar actions to the menu manager, using the most recently stored object result. Call
 * setObjectResult first; until then the sticker and edit actions do nothing. Copy, share and
 * save-as-image only log in every case.
 */
package com.samsung.android.app.sdk.deepsky.objectcapture.ui

import android.util.Log
import com.samsung.android.app.sdk.deepsky.objectcapture.base.ObjectResult

internal class ToolbarActionManager(
    private val toolbarMenuManager: ToolbarMenuManager
) {
    companion object {
        const val TAG = "ToolbarActionManager"
    }

    private var objectResult: ObjectResult? = null

    /**
     * Each read builds a new listener, but all of them read the shared objectResult field, so a
     * result stored later is still seen.
     */
    val toolbarActionListener: ToolbarActionListener
        get() = object : ToolbarActionListener {
            override fun copy() {
                Log.d(TAG, "copy")
            }

            override fun share() {
                Log.d(TAG, "share")
            }

            override fun saveAsImage() {
                Log.d(TAG, "saveAsImage")
            }

            override fun saveAsSticker() {
                Log.d(TAG, "saveAsSticker")
                objectResult?.let {
                    toolbarMenuManager.insertClippedImage(it.output.objBitmap)
                }
            }

            override fun edit() {
                Log.d(TAG, "edit")
                objectResult?.let {
                    toolbarMenuManager.editClipperFilePath(it.output.objBitmap)
                }
            }
        }

    fun setObjectResult(result: ObjectResult) {
        objectResult = result
    }
}
