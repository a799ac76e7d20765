/*
 * Answers one read-only query that counts wallpapers. The count is the number of files from
 * FileListManager plus the number of active wallpaper-service schemes whose settings hold no store
 * contents. Only the info/wallpaper_count path produces a row; any other URI gets an empty
 * one-column cursor. Insert, update and delete change nothing.
 */
package com.samsung.android.wonderland.wallpaper.utils

import android.app.WallpaperManager
import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import app.settings.panel.FileListManager
import app.util2.DeviceUtil
import app.util2.FoldType
import app.util2.PreferencesHelper
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils
import wallpaper.WallpaperManagerHelper

class WonderlandInfoProvider : ContentProvider() {
    @JvmField
    val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI(AUTHORITY, TABLE_COUNT, CODE_COUNT)
    }

    override fun onCreate(): Boolean = true

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        WallpaperUtils.logInfo(TAG, "received query $uri")
        val columns = arrayOf("wallpaper_count")
        val cursor = MatrixCursor(columns)

        when (uriMatcher.match(uri)) {
            CODE_COUNT -> {
                val row = cursor.newRow()
                // The file count is always added, whatever the service check below decides.
                val webWallpaperCount = FileListManager(context!!).getFileList(null).size

                val isFoldSupported = DeviceUtil.bnrMode != FoldType.BAR
                val context = context!!
                // Only non-bar devices need the wallpaper service backup check
                val supported = !isFoldSupported || WallpaperManagerHelper.getInstance().getWallpaperComponent(
                    WallpaperManager.getInstance(context),
                    WallpaperManager.FLAG_SYSTEM
                ) != null
                // Worked example: with four files, and active schemes on both screens where only
                // the cover one has a non-empty store_contents entry, this count is 1 and the row
                // holds 5.
                val activeWonderlandWallpaperServicesCount = if (supported) {
                    // The main-screen scheme is always queried and the cover-screen one only when
                    // isFoldSupported; filterNotNull drops a screen with no active scheme.
                    val schemes = arrayListOf(
                        WallpaperServiceUtils.getActiveScheme(
                            context,
                            false,
                            null
                        )
                    )
                    if (isFoldSupported) {
                        schemes.add(WallpaperServiceUtils.getActiveScheme(context, true, null))
                    }
                    schemes.filterNotNull().count { scheme ->
                        WallpaperUtils.logInfo(TAG, "detected active wonderland wallpaper service $scheme")
                        val storeContentsJson = PreferencesHelper.getStringInScheme(
                            context, scheme, "store_contents"
                        )
                        // An empty or unset value (the app stores "" when it clears it) parses to
                        // null and counts as no store contents.
                        val storeContents: ArrayList<String> = GsonBuilder().create().fromJson<ArrayList<String>>(
                            storeContentsJson,
                            object : TypeToken<ArrayList<String>>() {}.type
                        ) ?: arrayListOf()
                        // A list that holds only empty strings still counts, because only a
                        // non-empty entry causes the skip.
                        if (storeContents.any { it.isNotEmpty() }) {
                            WallpaperUtils.logInfo(TAG, "current wallpaper has store contents. skipped counting.")
                            false
                        } else {
                            true
                        }
                    }
                } else {
                    WallpaperUtils.logInfo(TAG, "wallpaper service backup is not supported OS.")
                    // When the component check fails, no scheme is counted, so the row reports the
                    // file count alone.
                    0
                }

                WallpaperUtils.logInfo(TAG, "custom wallpapers=$webWallpaperCount, active wallpaper services=$activeWonderlandWallpaperServicesCount")

                row.add(
                    "wallpaper_count",
                    webWallpaperCount + activeWonderlandWallpaperServicesCount
                )
            }
        }
        // Registers the URI for change notifications; the cursor is returned even when no row was
        // added.
        cursor.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }

    /**
     * Returns the same type string for any URI, whether it matched or not.
     */
    override fun getType(uri: Uri): String = "wallpaper"

    /**
     * Writes have no effect: insert returns null, and delete and update below report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }

    private companion object {
        const val AUTHORITY = "com.samsung.android.wonderland.provider"
        const val TABLE_COUNT = "info/wallpaper_count"
        const val CODE_COUNT = 1

        const val TAG = "WonderlandInfoProvider"
    }
}
