/*
 * Runs one of four jobs chosen by `kind`, each reading its inputs by casting `first` to `fourth`
 * to the types that branch expects. Kind 0 springs a snackbar layout up from below its resting
 * place and posts a content fade-in 200 ms later. Kind 1 tells shared-preference listeners about a
 * committed transaction. Kind 2 restores backup files named by an intent's URIs, ending with a
 * success or failure report. Any other kind stores a wallpaper configuration. The only state is
 * what the constructor holds, so the caller must put each argument in the position and type its
 * branch casts to, or `run` throws `ClassCastException`.
 */
package app.dradalia

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.widget.Button
import android.widget.TextView
import com.google.android.material.snackbar.SnackbarContentLayout
import app.helper.UriFileCopier
import app.intent.IntentUtils
import app.prefs.HarmonyPreferences
import app.prefs.HarmonyTransaction
import app.resource.ResourceLoader
import app.restore.RestoreRunnable
import app.settings.panel.LayerManager
import app.project.AssetCache
import app.util.ServiceRestoreSteps
import app.util2.ApplyFlag
import app.util2.BackupConstants
import app.util2.BitmapUtils
import app.util2.ImportOptions
import app.util2.RestoreServiceTask
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import backup.BackupHelper
import backup.RestoreCallback
import java.io.File
import spring.SpringAnimator
import spring.SpringConfig

class TaskRunnable(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val kind: Int
) : Runnable {

    /**
     * The casts to `Set` and `ArrayList` in kind 1 are unchecked: element types are not verified
     * at the cast, only when elements are used.
     */
    @Suppress("UNCHECKED_CAST")
    override fun run() {
        val kind = this.kind
        val fourth = this.fourth
        val third = this.third
        val second = this.second
        val first = this.first
        // Kinds 0, 1 and 2 have their own branches; every other value, negative ones included,
        // falls through to the wallpaper branch.
        when (kind) {
            0 -> {
                val wrapper = first as SnackbarWrapper
                val layout = second as SnackbarContentLayout
                val contentView = third as TextView
                val button = fourth as Button
                val animView = wrapper.targetView
                // Width and height are read before `applyLayoutSize` runs, so the fade-in task
                // gets the measurements taken before that call.
                val w = layout.measuredWidth
                val h = layout.measuredHeight
                // The padding is picked by comparing the resource dimension with 22 px: 22 or less
                // gives 44 on each side, anything larger gives 100, and both sides always match.
                val isSmall = wrapper.context.resources.getDimensionPixelSize(2131166797) <= 22
                val padL = if (isSmall) 44 else 100
                val padR = if (isSmall) 44 else 100
                wrapper.applyLayoutSize(layout, padL, padR)
                layout.alpha = 1.0f
                SnackbarWrapper.setContentAlpha(layout, 255)
                animView.alpha = 1.0f
                // The view starts below its resting point and is sprung up. For example, with an
                // offset of 16 and a height of 120, translationY starts at 136 and the spring
                // settles at -16, a travel of 152 px.
                animView.translationY = (SnackbarWrapper.translationOffset + h).toFloat()
                // spring the view back up into place
                val spring = SpringAnimator(animView, SpringAnimator.TRANSLATION_Y)
                spring.startFromCurrentValue()
                val force = SpringConfig()
                force.setStiffness(350.0f)
                // A damping ratio of 1.0 is critical damping, so the view settles at its final
                // value without overshooting; stiffness 350 sets how fast it gets there.
                force.setDampingRatio(1.0f)
                spring.spring = force
                spring.setFinalValue(0.0f - SnackbarWrapper.translationOffset)
                // The spring treats changes under 0.1 px as invisible, which decides when the
                // animation counts as settled.
                spring.minimumVisibleChange = 0.1f
                spring.start()
                // The fade-in is posted 200 ms after the spring starts, so the content appears
                // while the spring is still moving rather than after it ends.
                Handler(Looper.getMainLooper()).postDelayed(
                    ContentFadeInTask(wrapper, layout, contentView, button, padL, w, padR, h), 200L)
            }
            1 -> {
                val prefs = first as HarmonyPreferences
                val transaction = second as HarmonyTransaction
                val listeners = third as Set<SharedPreferences.OnSharedPreferenceChangeListener>?
                val keys = fourth as ArrayList<String>
                // A clear is reported only when both the preference flag and the transaction's
                // `cleared` flag are set: each listener gets a single call with a null key, before
                // any per-key calls.
                if (prefs.notifyClearEnabled) {
                    if (transaction.cleared && listeners != null) {
                        for (listener in listeners) {
                            listener.onSharedPreferenceChanged(prefs, null)
                        }
                    }
                }
                // Keys are reported last to first. Keys [a, b, c] reach each listener as c, b, a.
                // With a null listener set nothing is called, although the loop still walks the
                // keys.
                for (key in keys.reversed()) {
                    if (listeners != null) {
                        for (listener in listeners) {
                            listener.onSharedPreferenceChanged(prefs, key)
                        }
                    }
                }
            }
            2 -> {
                val context = first as Context
                val intent = second as Intent
                val backupMode = third as String?
                val importMode = fourth as String?
                val uris = IntentUtils.getUris(context, intent).toList()
                // The pending project stems are emptied at the start of every restore, so none
                // from an earlier run carry over.
                BackupConstants.pendingRecentProjectStems.clear()
                val tasks = ArrayList<RestoreServiceTask>()
                val resourceFiles = ArrayList<Pair<File, Uri>>()
                try {
                    var metadataTask: RestoreRunnable? = null
                    // Each URI is sorted by file name. A .wlf or .wrf file goes through service
                    // handling. A file named "__metadata" becomes the metadata task. A layer
                    // image, or a "video_" name with no extension, is queued as a resource.
                    // Anything else is logged and skipped.
                    for (uri in uris) {
                        val file = File(uri.path ?: "")
                        val fileName = file.name
                        if (!fileName.endsWith(".wlf") && !fileName.endsWith(".wrf")) {
                            if (fileName != "__metadata") {
                                if (!BitmapUtils.isLayerImageFile(file)) {
                                    // A file is skipped unless it is a layer image, or its name
                                    // starts with "video_" and has no extension. For example
                                    // "video_01" is queued, while "video_01.mp4" is skipped unless
                                    // `isLayerImageFile` accepts it.
                                    if (!file.name.startsWith("video_") || file.extension.length != 0) {
                                        WallpaperUtils.logWarning("BnRRestore",
                                            "Detected unsupported file on BnR (${file}) in this wonderland version")
                                        continue
                                    }
                                }
                                resourceFiles.add(Pair(file, uri))
                                WallpaperUtils.logInfo("BnRRestore",
                                    "restoreOverQ: queued resource file for later processing=${file.name}")
                                continue
                            }
                            val tempFile = File(context.getExternalFilesDir("__temp_for_service"), "__metadata")
                            // The canonical path resolves links and relative parts. If it throws,
                            // the absolute paths are compared instead, so the check never aborts
                            // the restore.
                            val isEquals = try {
                                file.canonicalPath == tempFile.canonicalPath
                            } catch (e: Exception) {
                                file.absolutePath == tempFile.absolutePath
                            }
                            // When the source already is the temp metadata file it is used as it
                            // is, which avoids copying the file onto itself.
                            if (isEquals) {
                                WallpaperUtils.logInfo("BnRRestore",
                                    "restoreOverQ: source already temp metadata file, reusing=${file.name}")
                                // The metadata task is only created here and run after the loop;
                                // if several "__metadata" entries appear, the last one replaces
                                // the earlier ones.
                                metadataTask = RestoreRunnable(file, tasks, context, 7)
                            } else {
                                BackupConstants.activeServiceNames
                                val tempFile2 = WallpaperUtils.createTempFile(context, "__metadata")
                                UriFileCopier.copyUriToFile(context, uri, tempFile2)
                                metadataTask = RestoreRunnable(tempFile2, tasks, context, 7)
                            }
                            continue
                        }
                        // .wlf and .wrf files: only active services are restored through the temp service folder
                        val isActiveService = BackupConstants.activeServiceNames.any { file.nameWithoutExtension == it }
                        if (!isActiveService) {
                            // A file for an inactive service is copied into the asset cache
                            // directory; only a .wrf copy is then loaded through `ResourceLoader`.
                            val storedFile = File(AssetCache(context).getDirectory(), fileName)
                            UriFileCopier.copyUriToFile(context, uri, storedFile)
                            if (fileName.endsWith(".wrf")) {
                                ResourceLoader(context, storedFile.path).load(null, RestoreCallback(storedFile, 0))
                            }
                            continue
                        }
                        WallpaperUtils.logInfo("BnRRestore", "restore active service=$fileName")
                        val serviceFile = File(context.getExternalFilesDir("__temp_for_service"), fileName)
                        val isSameServiceFile = try {
                            file.canonicalPath == serviceFile.canonicalPath
                        } catch (e: Exception) {
                            file.absolutePath == serviceFile.absolutePath
                        }
                        // Reusing a file already in the temp service folder avoids copying it onto
                        // itself; either way the service file is handed to `restoreServiceFile`
                        // with the shared task list.
                        if (isSameServiceFile) {
                            WallpaperUtils.logInfo("BnRRestore",
                                "restoreOverQ: source already temp service file, reusing=$fileName")
                            ServiceRestoreSteps.restoreServiceFile(fileName, context, file, tasks)
                        } else {
                            BackupConstants.activeServiceNames
                            val tempFile2 = WallpaperUtils.createTempFile(context, fileName)
                            UriFileCopier.copyUriToFile(context, uri, tempFile2)
                            ServiceRestoreSteps.restoreServiceFile(fileName, context, tempFile2, tasks)
                        }
                    }
                    // The metadata task runs only after every URI has been sorted, so it sees the
                    // task list filled by all service files, and it runs before any resource file
                    // is restored.
                    metadataTask?.run()
                    val firstTask = tasks.firstOrNull()
                    // `fromDevice` comes from the first queued task alone and is null when no task
                    // was queued; that one value is used for every resource file.
                    val fromDevice = firstTask?.fromState
                    WallpaperUtils.logInfo("BnRRestore",
                        "restoreOverQ: Processing ${resourceFiles.size} resource files with fromDevice=$fromDevice")
                    for (item in resourceFiles) {
                        val itemFile = item.first
                        WallpaperUtils.restoreResourceFile(context, itemFile, item.second, fromDevice)
                        WallpaperUtils.logInfo("BnRRestore", "restoreOverQ: restored resource file=${itemFile.name}")
                    }
                    // Tasks are started in the order their service files appeared among the URIs.
                    for (task in tasks) {
                        WallpaperUtils.logInfo("BnRRestore", "started restore wallpaper service task applyType=${task.flag}")
                        task.createTaskByRule(context)
                    }
                    WallpaperUtils.logInfo("BnRRestore", "doRestore... itemCount[${uris.size}] errCode (0)")
                    val size = uris.size
                    // Success reports code 0 with the count of all URIs, including skipped files.
                    BackupHelper.finish(context, 0, size, backupMode, null, importMode)
                    ServiceRestoreSteps.finishRestore(context)
                } catch (e: Exception) {
                    WallpaperUtils.logError("BnRRestore", "restoreOverQ failed: ${e.message}")
                    BackupHelper.finish(context, 1, 0, backupMode, null, importMode)
                }
            }
            else -> {
                val panel = first as LayerManager
                val context = second as Context
                val applyFlag = third as ApplyFlag
                val options = fourth as ImportOptions
                // The default scheme depends only on the panel's `isFirstLayerIcc` flag.
                val scheme = WallpaperScheme.getDefaultScheme(panel.isFirstLayerIcc)
                WallpaperUtils.schemeHelper.storeConfigAndSetWallpaper(context, panel, scheme, applyFlag, options)
            }
        }
    }
}
