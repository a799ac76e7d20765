/*
 * Integer identifiers for the five toolbar menu actions, numbered zero to four.
 */
package com.samsung.android.app.sdk.deepsky.objectcapture.ui

object OCConstant {
    const val OC_MENU_ID_COPY = 0
    const val OC_MENU_ID_SHARE = 1
    const val OC_MENU_ID_SAVE_AS_IMAGE = 2
    const val OC_MENU_ID_SAVE_AS_STICKER = 3
    const val OC_MENU_ID_SAVE_AS_EDIT = 4
}
