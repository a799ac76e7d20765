/*
 * Lets the cell-sharing service list the user's saved wallpaper projects and apply one it
 * receives. getGtsItemCell walks the project list, skips the default entries, picks each project's
 * scheme and builds one item and one expression from the same flag and store contents. setGtsItem
 * goes the other way: it matches the item's project_type to a service entry and its project_name
 * to a saved project. It then imports that project into the service's scheme, with the request
 * carried by the BackupTask.
 */
package com.samsung.android.wonderland.wallpaper.gts

import app.project.ProjectImporter
import app.settings.panel.FileListManager
import app.settings.panel.FileSource
import app.settings.panel.LayerManager
import app.util2.ApplyFlag
import app.util2.PreferencesHelper
import app.util2.ServiceEntry
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import backup.BackupTask
import cell.CellRequest
import com.samsung.android.gtscell.GtsCellProvider
import com.samsung.android.gtscell.data.GtsCellProviderInfo
import com.samsung.android.gtscell.data.GtsConfiguration
import com.samsung.android.gtscell.data.GtsExpressionBuilder
import com.samsung.android.gtscell.data.GtsExpressionRaw
import com.samsung.android.gtscell.data.GtsItem
import com.samsung.android.gtscell.data.GtsItemBuilder
import com.samsung.android.gtscell.data.cell.GtsItemCell

/**
 * The provider through which the cell-sharing service shares the saved wallpapers (one item and
 * one expression each) and applies a received one.
 */
class WonderlandGtsCellProvider : GtsCellProvider() {
    override fun getGtsItemCell(configuration: GtsConfiguration): GtsItemCell {
        val context = context!!
        val items = ArrayList<GtsItem>()
        val expressions = ArrayList<GtsExpressionRaw>()
        for (listItem in FileListManager(context).buildFileList(null)) {
            // The import button and the bundled projects are not the user's wallpapers.
            if (listItem.isDefault) {
                continue
            }
            // A path ending in the transition extension gives the transition scheme of the current
            // display; any other path gives the layered one.
            val scheme = WallpaperScheme.getDefaultScheme(listItem.path.endsWith(FileSource.RELOADED.extension))
            // The scheme's recent project keeps the flag and store contents it was applied with.
            val applied = listItem.projectName() == PreferencesHelper.getStringInScheme(context, scheme, "recent_applied_project")
            val flag = if (applied) {
                // The stored int is read as an ApplyFlag ordinal, so a missing value (-1) or an
                // out-of-range one falls back to HOME_AND_LOCK.
                ApplyFlag.entries.getOrNull(PreferencesHelper.getIntInScheme(context, scheme, "wallpaper_apply_type", -1)) ?: ApplyFlag.HOME_AND_LOCK
            } else {
                ApplyFlag.HOME_AND_LOCK
            }
            val stored = if (applied) PreferencesHelper.getStringInScheme(context, scheme, "store_contents") else null
            // Null or empty becomes "[]", so the expression supplier parses an empty list instead
            // of nothing.
            val storeContents = if (stored.isNullOrEmpty()) "[]" else stored
            items.add(WallpaperItemSupplier(flag, scheme, listItem, storeContents, null).get(GtsItemBuilder()))
            expressions.add(WallpaperExpressionSupplier(listItem, context, flag, storeContents).get(GtsExpressionBuilder()))
        }
        // Items and expressions are added in the same order, one pair per project.
        return GtsItemCell("wallpaper", configuration, GtsCellProviderInfo(context.packageName, AUTHORITY), items, expressions, null)
    }

    override fun setGtsItem(item: GtsItem, configuration: GtsConfiguration, request: CellRequest): Boolean {
        val context = context!!
        val name = item.getText("project_name")
        val service = ServiceEntry.entries.firstOrNull { it.serviceName == item.getText("project_type") }
        // If two saved projects share a name, the first one in the list is applied.
        val listItem = FileListManager(context).buildFileList(null).firstOrNull { !it.isDefault && it.projectName() == name }
        if (service == null || listItem == null) {
            WallpaperUtils.logWarning(TAG, "no saved wallpaper for the received item ($name, ${item.getText("project_type")})")
            return false
        }
        val scheme = service.scheme
        // A missing apply_type is looked up as -1.
        val flag = WallpaperBackupHelper.findApplyTypeByValue(item.getInt("apply_type") ?: -1)
        val layerManager = LayerManager(context).apply {
            projectId = listItem.path
        }
        WallpaperUtils.logInfo(TAG, "apply received item $name (scheme=$scheme, flag=$flag)")
        // The import's result is returned to the sharing service as this call's result.
        return ProjectImporter(context, layerManager, scheme).importProject(false, BackupTask(layerManager, scheme, request, this, flag, 2))
    }

    companion object {
        const val AUTHORITY = "com.samsung.android.wonderland.wallpaper.gts"
        private const val TAG = "WonderlandGtsCellProvider"
    }
}
