/*
 * Routes clicks from several dialogs through one listener: type picks the branch and target is
 * cast to what that branch needs, so a mismatched pair fails with ClassCastException. Types 0 to 2
 * run a chooser action, close the settings activity, or dismiss and run a callback. Type 3 deletes
 * the adapter's selected items, first clearing any wallpaper, caches, favorites and preferences
 * still tied to each file. Any other type closes a FontDialog only once its text field is
 * non-empty.
 */
package app.dialogs

import android.app.WallpaperManager
import android.content.DialogInterface
import android.media.MediaScannerConnection
import app.fonts.FontDialog
import app.model.thumbnail.ItemAdapter
import app.model.thumbnail.ListItem
import app.model.thumbnail.ChoiceMode
import app.util2.ApplyFlag
import app.util2.BitmapUtils
import app.util2.PreferencesHelper
import app.util2.PreferenceScheme
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils
import favorites.FavoriteWallpaperManager
import app.util2.notifyChanged
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import java.io.File
import app.chooser.WallpaperChooserDialog

class DialogClickHandler(val type: Int, val target: Any) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (type) {
            0 -> {
                val dialog = target as WallpaperChooserDialog
                dialog.hideDialog()

                // which must be a valid index into actions; the second element of each pair is the
                // Runnable to run, and a null one makes the click only hide the chooser.
                val actions = dialog.actions
                val action = (actions as ArrayList<Pair<*, *>>)[which]
                val runnable = action.second as Runnable?
                runnable?.run()
            }
            1 -> {
                val activity = target as ReloadedWallpaperSettingActivity
                // dialog is asserted non-null here and in type 2, so these branches need a real
                // DialogInterface; it closes before the activity finishes or the callback runs.
                dialog!!.dismiss()
                activity.finish()
            }
            2 -> {
                val callback = target as () -> Unit
                dialog!!.dismiss()
                callback()
            }
            3 -> {
                val adapter = target as ItemAdapter
                val adapterItems = adapter.items
                val checkedItem = adapter.selected

                var deletedCount = 0

                // Positions are handled from highest to lowest so removeAt never shifts a position
                // still to come; with {1, 4} selected, removing 1 first would move item 4 to 3.
                val sortedIndices = checkedItem.sortedWith(reverseOrder())

                for (i in sortedIndices) {
                    val position = i.toInt()
                    val context = adapter.context
                    val item = adapterItems[position] as ListItem
                    val path = item.path
                    // Default items are skipped entirely: nothing is cleared, removed or counted.
                    if (!item.isDefault) {
                        // The name without extension, e.g. sky for /x/sky.wrf, is compared with
                        // each scheme's recent_applied_project, and the .wrf suffix picks schemes
                        // by isWrf.
                        val appliedProjectName = WallpaperUtils.getFileNameWithoutExtension(path)
                        val isKwpFile = path.endsWith(".wrf")

                        val allSchemes = PreferenceScheme.all
                        val targetSchemes = allSchemes.filter {
                            it == PreferenceScheme.DEFAULT ||
                                    it == PreferenceScheme.DEFAULT_SUB_SCREEN ||
                                    it == PreferenceScheme.RELOADED_MAIN_SCREEN ||
                                    it == PreferenceScheme.RELOADED_SUB_SCREEN
                        }

                        val matchingSubScreen = targetSchemes.filter { it.isWrf() == isKwpFile }
                        val matchingProject = matchingSubScreen.filter {
                            PreferencesHelper.getStringInScheme(
                                context,
                                it,
                                "recent_applied_project"
                            ) == appliedProjectName
                        }

                        for (scheme in matchingProject) {
                            var flags: Set<ApplyFlag> =
                                WallpaperServiceUtils.getSchemesForDisplay(context, scheme.isSub(), !scheme.isWrf())
                            // A set holding HOME_AND_LOCK is cut to that flag alone, so the
                            // combined target is cleared once rather than alongside the other
                            // flags.
                            if (flags.contains(ApplyFlag.HOME_AND_LOCK)) {
                                flags = setOf(ApplyFlag.HOME_AND_LOCK)
                            }
                            for (flag in flags) {
                                val isSubDisplay = scheme.isSub()
                                val wallpaperManager = WallpaperManager.getInstance(context)
                                WallpaperUtils.logInfo(
                                    "WallpaperServiceUtils",
                                    "clearing wallpaper flag=$flag, subDisplay=$isSubDisplay"
                                )
                                // Each flag is mapped with the scheme's display side to platform
                                // wallpaper flags and cleared, and the live wallpaper type is then
                                // set to 1.
                                wallpaperManager.clear(WallpaperServiceUtils.toWallpaperFlags(isSubDisplay, flag))
                                WallpaperServiceUtils.setKwpTypeLiveWallpaper(context, 1)
                            }
                        }

                        // Skip the item while any matching scheme still reports wallpaper flags
                        val stillApplied = matchingProject.any {
                            var remaining: Set<ApplyFlag> =
                                WallpaperServiceUtils.getSchemesForDisplay(context, it.isSub(), !it.isWrf())
                            if (remaining.contains(ApplyFlag.HOME_AND_LOCK)) {
                                remaining = setOf(ApplyFlag.HOME_AND_LOCK)
                            }
                            remaining.isNotEmpty()
                        }
                        // A skipped item keeps its file, caches and list entry and is not counted.
                        if (stillApplied) {
                            continue
                        }

                        val imageFileName = item.name

                        // Both thumbnail caches are keyed by item.name; each folder is created
                        // when missing before that one file is deleted from it.
                        val cacheDir = File(context.cacheDir, "thumbnails")
                        if (!cacheDir.exists() || !cacheDir.isDirectory) {
                            cacheDir.mkdir()
                        }
                        File(cacheDir, imageFileName).delete()

                        val symbolicCacheDir = File(context.cacheDir, "symbolic_thumbnails")
                        if (!symbolicCacheDir.exists() || !symbolicCacheDir.isDirectory) {
                            symbolicCacheDir.mkdir()
                        }
                        File(symbolicCacheDir, imageFileName).delete()

                        val targetMainSubOnly = PreferenceScheme.all.filter {
                            it == PreferenceScheme.RELOADED_MAIN_SCREEN || it == PreferenceScheme.RELOADED_SUB_SCREEN
                        }
                        for (scheme in targetMainSubOnly) {
                            if (FavoriteWallpaperManager.forScheme(context, scheme).items.contains(path)) {
                                FavoriteWallpaperManager.forScheme(context, scheme).removeFavorite(context, scheme, path)
                            }
                        }

                        val appliedProjectName2 = WallpaperUtils.getFileNameWithoutExtension(path)
                        for (scheme in matchingProject) {
                            // The project is read again per scheme, so only schemes still naming
                            // this file are reset: that display's image folder is cleared, layer
                            // count zeroed, project and store contents blanked, and
                            // data_changed_service set to true.
                            if (PreferencesHelper.getStringInScheme(
                                    context,
                                    scheme,
                                    "recent_applied_project"
                                ) == appliedProjectName2
                            ) {
                                BitmapUtils.clearDirectory(context, if (scheme.isSub()) "images_sub_display" else "images")
                                PreferencesHelper.putIntInScheme(context, scheme, "total_layer_count", 0)
                                PreferencesHelper.putStringInScheme(context, scheme, "recent_applied_project", "")
                                PreferencesHelper.putStringInScheme(context, scheme, "store_contents", "")
                                PreferencesHelper.putBooleanInScheme(context, scheme, "data_changed_service", true)
                            }
                        }

                        WallpaperUtils.notifyChanged(context, false)
                        WallpaperUtils.notifyChanged(context, true)

                        // With an empty path the file steps and list removal are skipped, so the
                        // item stays listed and uncounted though its preferences may already be
                        // reset.
                        if (path.isNotEmpty()) {
                            val file = File(path)

                            // Deletion falls back in order: the path as given, its canonical form,
                            // then an app-private file of the same name; each fallback runs only
                            // while the file still exists.
                            file.delete()
                            if (file.exists()) {
                                file.canonicalFile.delete()
                            }

                            if (file.exists()) {
                                context.deleteFile(file.name)
                            }

                            MediaScannerConnection.scanFile(context, arrayOf<String>(file.absolutePath), null, null)
                            adapterItems.removeAt(position)
                            deletedCount++
                        }
                    }
                }

                // The listener, refresh and return to ChoiceMode.ENABLED happen only when at least
                // one item left the list.
                if (deletedCount > 0) {
                    // The adapter's listener hears the new item count (e.g. to show the empty state).
                    adapter.listener?.invoke(adapterItems.size)

                    adapter.notifyDataSetChanged()
                    adapter.setChoiceMode(ChoiceMode.ENABLED)
                }
                return
            }
            else -> {
                val fontDialog = target as FontDialog

                val editText = fontDialog.mEditText
                val text = editText.text
                // Null or empty text leaves the dialog open and initialized unchanged.
                if (text != null && text.isNotEmpty()) {
                    fontDialog.initialized = true
                    dialog?.dismiss()
                }
                return
            }
        }
    }
}
