/*
 * Runs one of three background jobs, chosen by kind, and reads its inputs from five untyped fields
 * whose meaning depends on that kind. Kind 0 gathers wallpaper files and a generated metadata file
 * into the shared BackupState list. It copies them into a new directory under the first picked
 * folder and reports the outcome through BackupHelper.sendResult. Kind 1 hands an imported scheme
 * to the scheme helper to store and set; any other kind stores cell-request configs and then
 * starts a coroutine apply. Each branch casts the fields, so constructor arguments must sit in the
 * positions that branch reads.
 */
package backup

import android.app.WallpaperManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import app.transition.facade.AnimationType
import cell.CellRequest
import com.samsung.android.wonderland.wallpaper.gts.WonderlandGtsCellProvider
import document.DocumentStorageAccessHelper
import app.wallpaper.WallpaperException
import java.io.BufferedWriter
import java.io.File
import java.io.FileNotFoundException
import java.io.FileWriter
import app.settings.panel.FileListManager
import app.settings.panel.FileSource
import app.settings.panel.LayerManager
import app.storage.prefs.FeatureManager
import app.util2.ApplyFlag
import app.util2.BackupInfo
import app.util2.DeviceUtil
import app.util2.FoldType
import app.util2.ImportOptions
import app.util2.PreferencesHelper
import app.util2.WallpaperBackupHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import wallpaper.WallpaperManagerHelper

class BackupTask : Runnable {
    // 0: backup, 1: store and set an imported scheme, else: apply a GTS cell request
    @JvmField
    val kind: Int

    /**
     * The five fields hold different types per kind; a value in the wrong slot fails with a
     * ClassCastException when run casts it.
     */
    @JvmField
    val second: Any?

    @JvmField
    val first: Any?

    @JvmField
    val third: Any?

    @JvmField
    val fourth: Any?

    @JvmField
    val fifth: Any?

    constructor(scheme: WallpaperScheme, context: Context, layerManager: LayerManager, applyFlag: ApplyFlag, importOptions: ImportOptions) {
        // The fields are filled to match the kind 1 branch, which reads the scheme from second and
        // the context from first.
        this.kind = 1
        this.second = scheme
        this.first = context
        this.third = layerManager
        this.fourth = applyFlag
        this.fifth = importOptions
    }

    /**
     * Generic form used for the other kinds; kind comes last, and each argument must match the
     * casts in the branch it selects.
     */
    constructor(first: Any?, second: Any?, third: Any?, fourth: Any?, fifth: Any?, kind: Int) {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
        this.fifth = fifth
    }

    override fun run() {
        when (this.kind) {
            0 -> {
                val context = this.first as Context
                val intent = this.second as Intent
                val fence = this.third as String
                val metaData = this.fourth as String
                val gts = this.fifth as String?
                val nowTime = System.currentTimeMillis()
                val folderUris = DocumentStorageAccessHelper.getPathUris(context, intent)
                val pendingFiles = BackupState.pendingFiles
                // The list is shared in BackupState, so it is cleared before this run fills it.
                pendingFiles.clear()
                var copiedFiles = 0
                if (!folderUris.isEmpty()) {
                    // Only logs a warning; the backup goes on when no system wallpaper component
                    // is found.
                    if (DeviceUtil.bnrMode != FoldType.BAR) {
                        val wallpaperManager = WallpaperManager.getInstance(context)
                        if (WallpaperManagerHelper.getInstance().getWallpaperComponent(wallpaperManager, WallpaperManager.FLAG_SYSTEM) == null) {
                            WallpaperUtils.logWarning("BnRBackup", "wallpaper service backup is not supported in this platform.")
                        }
                    }
                    // Case-sensitive match, so null is false and any gts value containing "gts"
                    // skips the metadata block below.
                    val isLegacyGts = if (gts != null) gts.contains("gts", false) else false
                    // Reset before summing, so the total covers only this run's files.
                    BackupState.totalBytes = 0L
                    // The task throws here before any copying, and no result is sent in that case.
                    val tempDir = context.getExternalFilesDir("__temp_for_service")
                        ?: throw WallpaperException("Cannot get temporal directory!")
                    if (!tempDir.exists()) {
                        tempDir.mkdir()
                    }
                    if (tempDir.exists()) {
                        var allDeleted = true
                        // The bottom-up walk deletes each file before the directory holding it and
                        // ends with the temp directory itself.
                        val walker = tempDir.walkBottomUp().iterator()
                        while (walker.hasNext()) {
                            val file = walker.next()
                            allDeleted = (file.delete() || !file.exists()) && allDeleted
                        }
                    }
                    // Original files are queued before reloaded ones, and each file's length is
                    // added to the byte total as it is queued.
                    val fileListManager = FileListManager(context)
                    val originalFiles = fileListManager.getFileList(FileSource.ORIGINAL)
                    for (path in originalFiles) {
                        val file = File(path)
                        pendingFiles.add(file)
                        BackupState.totalBytes += file.length()
                    }
                    val reloadedFiles = fileListManager.getFileList(FileSource.RELOADED)
                    for (path in reloadedFiles) {
                        val file = File(path)
                        pendingFiles.add(file)
                        BackupState.totalBytes += file.length()
                    }
                    if (!isLegacyGts) {
                        val bnrMode = DeviceUtil.bnrMode
                        val isFold = bnrMode == FoldType.FOLD
                        val metaLines: MutableList<String> = java.util.ArrayList()
                        metaLines.add("device_foldable_type=${bnrMode.typeName}")
                        // Active wallpapers are collected only on BAR devices or when a system
                        // wallpaper component exists; otherwise the metadata holds just the device
                        // type line.
                        if (bnrMode == FoldType.BAR || WallpaperManagerHelper.getInstance().getWallpaperComponent(WallpaperManager.getInstance(context), WallpaperManager.FLAG_SYSTEM) != null) {
                            // On SDK 35 and above, BackupState collects the active wallpapers;
                            // below that, WallpaperBackupHelper builds one entry. Fold devices add
                            // a second entry in either case, using the true argument.
                            val wallpaperInfos = if (Build.VERSION.SDK_INT >= 35) {
                                val list = java.util.ArrayList<BackupInfo>()
                                BackupState.collectActiveWallpapers(context, list, false)
                                if (isFold) {
                                    BackupState.collectActiveWallpapers(context, list, true)
                                }
                                list
                            } else {
                                val list = arrayListOf(WallpaperBackupHelper.buildBackupInfo(context, false, null))
                                if (isFold) {
                                    list.add(WallpaperBackupHelper.buildBackupInfo(context, true, null))
                                }
                                list
                            }
                            for (info in wallpaperInfos) {
                                // Entries missing any of scheme, files or apply type are skipped
                                // whole, so none of their files or meta lines are written.
                                if (listOf(info.scheme, info.files, info.serviceApplyType).any { it == null }) {
                                    continue
                                }
                                val infoFiles = info.files
                                if (infoFiles != null) {
                                    pendingFiles.addAll(infoFiles)
                                    BackupState.totalBytes = BackupState.totalBytes + infoFiles.sumOf { it.length() }
                                }
                                val sceneStr = info.scheme?.key
                                // A null apply type falls back to the string "3".
                                val apply = info.serviceApplyType?.toString() ?: 3.toString()
                                val metas = arrayListOf(WallpaperUtils.formatParam(sceneStr, "wallpaper_apply_type", apply))
                                info.scheme?.let {
                                    // A missing stored project is treated as empty, and empty
                                    // projects get no meta line.
                                    val project = PreferencesHelper.getStringInScheme(context, it, "recent_applied_project") ?: ""
                                    if (project.isNotEmpty()) {
                                        metas.add(WallpaperUtils.formatParam(it.key, "recent_applied_project", project))
                                    }
                                }
                                metaLines.addAll(metas)
                                val applyFlag = info.serviceApplyType?.let { ApplyFlag.fromValue(it) }
                                WallpaperUtils.logInfo("BnRBackup", "backup active wallpapers=${info.scheme} type=$applyFlag meta=$metas")
                            }
                        }
                        WallpaperUtils.logInfo("BnRBackup", "generating metadata file.")
                        // The file holds key=value lines: feature flags as 1 or 0 first, then the
                        // device type line and the per-wallpaper lines.
                        val metaFile = WallpaperUtils.createTempFile(context, "__metadata")
                        val writer = BufferedWriter(FileWriter(metaFile))
                        try {
                        val featureManager = FeatureManager(context, 7)
                        val features = listOf(AnimationType.DYNAMIC_ANIMATION, AnimationType.INTERACTIVE_ANIMATION, AnimationType.BREATHE_ANIMATION, AnimationType.FAVORITES_WALLPAPER)
                        for (feature in features) {
                            val value = "${feature.key}=${if (featureManager.isFeatureEnabled(feature, false)) "1" else "0"}"
                            writer.write(value)
                            writer.newLine()
                            WallpaperUtils.logDebug("BnRBackup", value)
                        }
                        for (meta in metaLines) {
                            writer.write(meta)
                            writer.newLine()
                            WallpaperUtils.logDebug("BnRBackup", meta)
                        }
                        } finally {
                            // Closing in finally flushes the buffer even if a write throws, and
                            // the length read below only counts the written bytes after this
                            // close.
                            writer.close()
                        }
                        WallpaperUtils.logInfo("BnRBackup", "generating metadata file done.")
                        pendingFiles.add(metaFile)
                        BackupState.totalBytes = BackupState.totalBytes + metaFile.length()
                    }
                    // Only the first picked folder is used, even when the intent yields several.
                    val treeUri: Uri = folderUris[0]
                    val totalFiles = pendingFiles.size
                    // A FileNotFoundException is logged and turned into null, which stops the copy
                    // loop before it copies anything.
                    val treeDocUri: Uri? = try {
                        DocumentsContract.createDocument(
                            context.contentResolver,
                            treeUri, // 부모 트리
                            "vnd.android.document/directory",
                            ""
                        )
                    } catch (e: FileNotFoundException) {
                        WallpaperUtils.logError(
                            "BnRDocumentStorageAccessHelper", "createFile() Exception + ${e.message}")
                        null
                    }
                    for (index in pendingFiles.indices) {
                        val file = pendingFiles[index]
                        // copyDocumentTree's return value is summed as the copied count; with no
                        // directory, the break leaves it at 0.
                        copiedFiles += DocumentStorageAccessHelper.copyDocumentTree(context, treeDocUri ?: break, file)
                        // The limit is 5000 × 20 = 100,000 ms, so once 100 seconds have passed
                        // each later file sends a progress broadcast with its index and the total.
                        if ((System.currentTimeMillis() - nowTime) > 5000L * 20) {
                            WallpaperUtils.logWarning("BnRBroadcaster", "[Backup] sendProgress")
                            context.sendBroadcast(
                                Intent("com.samsung.android.intent.action.PROGRESS_BACKUP_WONDERLAND")
                                    .setPackage("com.sec.android.easyMover")
                                    .putExtra("PROCESSED_ITEMS", index)
                                    .putExtra("TOTAL_ITEMS", totalFiles)
                            )
                        }
                    }
                    // Any count mismatch gives 1; otherwise an empty list gives 3, else 0.
                    // Example: 4 files queued and 4 copied gives 0, 4 queued and 0 copied gives 1.
                    val resultCode = if (copiedFiles != pendingFiles.size) 1 else if (pendingFiles.size == 0) 3 else 0
                    // toInt keeps only the low 32 bits of the Long total, so totals past
                    // 2,147,483,647 bytes wrap.
                    BackupHelper.sendResult(context, 0, BackupState.totalBytes.toInt(), resultCode, fence, metaData, gts)
                } else {
                    // No folder was picked: the result carries 0 bytes and code 3, and no files
                    // are gathered.
                    BackupHelper.sendResult(context, 0, 0, 3, fence, metaData, gts)
                }
                // Both branches reach this log, so the count of 0 here means nothing was gathered.
                WallpaperUtils.logInfo("BnRBackup", "doBackup... copy done [${pendingFiles.size} ($copiedFiles)]")
            }
            1 -> {
                val scheme = this.second as WallpaperScheme
                val context = this.first as Context
                val layerManager = this.third as LayerManager
                val applyFlag = this.fourth as ApplyFlag
                val importOptions = this.fifth as ImportOptions
                WallpaperUtils.logInfo("WallpaperServiceUtils", "importAndSetWallpaper: import finished for scheme=$scheme, start store/set")
                WallpaperUtils.schemeHelper.storeConfigAndSetWallpaper(context, layerManager, scheme, applyFlag, importOptions)
            }
            else -> {
                val layerManager = this.first as LayerManager
                val scheme = this.second as WallpaperScheme
                val request = this.third as CellRequest
                val cellProvider = this.fourth as WonderlandGtsCellProvider
                val applyFlag = this.fifth as ApplyFlag
                // Configs are stored before the apply is launched, so the apply works from the
                // stored request.
                layerManager.storeConfigs(scheme, request)
                // A provider with no context throws a NullPointerException here, after the configs
                // are already stored.
                val context = cellProvider.context!!
                val applicationContext = context.applicationContext
                WallpaperUtils.schemeHelper.applyWallpaperInCoroutine(
                    applicationContext,
                    layerManager = layerManager,
                    scheme = scheme,
                    flag = applyFlag
                )
            }
        }
    }
}
