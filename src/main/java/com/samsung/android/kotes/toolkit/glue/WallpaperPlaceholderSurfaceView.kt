/*
 * A placeholder view, built only through a protected no-argument constructor, whose getHolder call
 * always throws NullPointerException.
 */
package com.samsung.android.kotes.toolkit.glue

import android.content.Context
import android.view.SurfaceHolder

class WallpaperPlaceholderSurfaceView protected constructor() :
    KotEsSurfaceView(null as Context) {
    override fun getHolder(): SurfaceHolder {
        throw NullPointerException()
    }
}
