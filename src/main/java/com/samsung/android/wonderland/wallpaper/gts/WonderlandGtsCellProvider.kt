package com.samsung.android.wonderland.wallpaper.gts

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

/**
 * The provider through which the cell-sharing service shares and applies wallpapers. The
 * service's SDK side is not part of this build, so the provider serves no rows of its own; the
 * app's code reaches the provider's context through it (BackupTask kind 2, DradaLiaReporter).
 */
class WonderlandGtsCellProvider : ContentProvider() {
    override fun onCreate(): Boolean = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null

    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?): Int = 0
}
