/*
 * Handles a scheduled wallpaper-change broadcast through a chain of early-return checks. The
 * favorites feature must be enabled, the extras must name a known scheme and a file, that scheme
 * must be the active service, and the file must resolve to an asset. It then points a LayerManager
 * at the file and, if the scheme lock check passes, imports the project with a WallpaperApplyTask.
 * Early returns skip the final applyChanges call, but every path past the asset check reaches it.
 */
package com.samsung.android.wonderland.wallpaper.utils

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import favorites.FavoriteWallpaperManager
import app.transition.facade.AnimationType
import app.settings.panel.LayerManager
import app.storage.prefs.FeatureManager
import app.project.AssetCache
import app.project.ProjectImporter
import util.WallpaperApplyTask
import app.util2.WallpaperScheme
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils
import java.io.File

/**
 * Applies a favorite wallpaper when a scheduled change is received.
 */
class WallpaperChangeReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "WallpaperChangeReceiver"
        const val NO_FLAGS = 0
    }

    override fun onReceive(
        context: Context,
        intent: Intent
    ) {
        val fileManager = FeatureManager(context, 7)
        if (!fileManager.isFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true)) {
            WallpaperUtils.logInfo(TAG, "received the schedule but the feature is disabled.")
            return
        }
        val schemeName = intent.getStringExtra("scheme")
        // A missing scheme extra, or a name that fromName cannot map, ends handling silently
        // without a log.
        val scheme = schemeName?.let { WallpaperScheme.fromName(it) } ?: return
        val filePath = intent.getStringExtra("file_path") ?: return
        // Drops only the last extension, and the result is used for logs and the apply task. For
        // example, /x/sunset.wrf gives sunset, a.b.wrf gives a.b, and a name without a dot stays
        // unchanged.
        val fileName = File(filePath).getName().let {
            val lastDotIndex = it.lastIndexOf('.')
            if (lastDotIndex != -1) it.substring(0, lastDotIndex) else it
        }
        val applyType = intent.getIntExtra(
            "applyType",
            3
        )
        // The scheme's cover-screen flag selects which active scheme to compare, so a change for a
        // scheme whose service is not currently active is ignored.
        val activeScheme =
            WallpaperServiceUtils.getActiveScheme(context, scheme.isCoverScreen(), null)
        if (scheme != activeScheme) {
            WallpaperUtils.logInfo(TAG, "no active wallpaper service for $scheme.")
            return
        }

        if (filePath.isEmpty() || AssetCache(context).findAsset(
                filePath,
                ".wrf"
            ) == null
        ) {
            WallpaperUtils.logInfo(TAG, "received invalid wallpaper($fileName)")
            return
        }

        WallpaperUtils.logInfo(TAG, "start loading wallpaper configs (scheme=$scheme, file=$fileName)")
        val layerManager = LayerManager(context)
        // projectId must be set before the lock check and the import, which both run against this
        // manager.
        layerManager.projectId = filePath
        try {
            if (layerManager.checkSchemeLock(scheme)) {
                val configLoader = ProjectImporter(context, layerManager)
                configLoader.importProject(
                    false,
                    WallpaperApplyTask(
                        layerManager,
                        scheme,
                        applyType,
                        context,
                        fileName
                    )
                )
            } else {
                WallpaperUtils.logInfo(TAG, "Currently not available to access config data. skip this time.")
            }
        } catch (e: Exception) {
            // An exception from the lock check or the import removes this file from the scheme's
            // favorite list before the message is logged.
            WallpaperUtils.logError(TAG, "Loading failed for $scheme. removing the item $fileName from favorite list.")
            FavoriteWallpaperManager.forScheme(context, scheme)
                .removeFavorite(context, scheme, filePath)
            WallpaperUtils.logError(TAG, e.message)
        }
        val settingsManager = FavoriteWallpaperManager.forScheme(context, scheme)
        settingsManager.applyChanges(context)
    }
}
