/*
 * Takes all provider behavior from ThumbnailProviderBase and only adds a zero flags constant.
 */
package com.samsung.android.wonderland.wallpaper.utils

import thumbnail.ThumbnailProviderBase

class WonderlandThumbnailProvider : ThumbnailProviderBase() {
    companion object {
        const val DEFAULT_FLAGS = 0
    }
}
