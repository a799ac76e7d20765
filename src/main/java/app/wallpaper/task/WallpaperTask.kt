/*
 * Packs nine unrelated jobs into one Runnable, picking a job by mode and casting the three untyped
 * arguments to the types that job reads. Because the casts happen only inside run, a wrong
 * argument type fails with ClassCastException when the task runs, not when it is built. The Triple
 * constructor fixes mode 8, and mode 8 shares the else branch with every value outside 0 to 7.
 * Mode 3 calls resolveRecentProjectStemForTemporalImport for projects under a temporary service
 * folder. That method matches a recorded stem, or else file content, against the export directory.
 */
package app.wallpaper.task

import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.fragment.app.Fragment
import app.model.LayerState
import app.project.AssetCache
import app.storage.prefs.FeatureManager
import app.settings.panel.LayerManager
import app.transition.facade.PolicyChangeEvent
import app.util2.ApplyFlag
import app.util2.BackupConstants
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import task.PostedTask
import wallpaper2.MultiActionConsumer
import wallpaper2.ServiceActions
import wallpaper2.WonderLandEngine
import java.io.BufferedReader
import java.io.File
import java.io.FileReader
import java.util.concurrent.ThreadPoolExecutor
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Runs one of several tasks, selected by [mode], on up to three arguments.
 */
class WallpaperTask : Runnable {
    /**
     * Values 0 to 7 pick their own branch in run; 8 and any other value run the wrf version check.
     */
    val mode: Int
    val arg0: Any?
    val arg1: Any?
    val arg2: Any?

    constructor(arg0: Triple<*, *, *>, arg1: Runnable?, arg2: Runnable?) {
        // Mode 8 falls to the else branch of run, where arg1 runs for a supported version and arg2
        // for an unsupported one.
        mode = 8
        this.arg0 = arg0
        this.arg1 = arg1
        this.arg2 = arg2
    }

    /**
     * The parameters come in the order arg1, arg0, arg2, mode, which differs from the field order,
     * so callers must match these positions.
     */
    constructor(arg1: Any?, arg0: Any?, arg2: Any?, mode: Int) {
        this.mode = mode
        this.arg1 = arg1
        this.arg0 = arg0
        this.arg2 = arg2
    }

    override fun run() {
        when (mode) {
            0 -> RenderWorld.captureOnGlThread(
                arg1 as Runnable?,
                arg0 as RenderWorld,
                arg2 as Consumer<*>
            )

            1 -> {
                val layerManager = arg1 as WonderLandEngine
                val layerState = arg0 as LayerState
                val policyChangeEvent = arg2 as PolicyChangeEvent

                // The scene is created first; the animation step is skipped when animationState is
                // null, and invalidation then hands the event and engine to a MultiActionConsumer.
                layerManager.createScene(layerState)
                layerManager.animationState?.let { PostedTask(9, it).run() }
                layerManager.invalidateScene(MultiActionConsumer(0, policyChangeEvent, layerManager))
            }

            2 -> {
                val engine = arg1 as WonderLandEngine
                val layerState = arg0 as LayerState
                val service = arg2 as WonderLandWallpaperReloadedService

                engine.createScene(layerState)
                engine.animationState?.let { PostedTask(9, it).run() }

                // A null ambientMode counts as not ambient, so the scene is shown instead.
                if (engine.ambientMode == true) {
                    ServiceActions.acquire(
                        service as WonderLandWallpaperReloadedService,
                        "ConfigUpdated",
                        1000L
                    )
                    // In ambient mode the scene is set to progress 1 rather than shown.
                    engine.sceneFacade?.setProgress(1f, 0f, true, null)
                    Log.i("WallpaperServiceWrapper", "[EngineWrapper] "+
                            "requestAodClockUpdate: lastAodClockInfo=" + engine.lastAodClockInfo)
                    // Replays the last AOD clock info to the scene.
                    CoroutineScope(Dispatchers.Main).launch {
                        // lastAodClockInfo is read when the coroutine runs on the main thread, not
                        // when it is launched, so a value set in between is the one replayed; null
                        // skips the call.
                        engine.lastAodClockInfo?.let {
                            engine.onAodClockInfoChanged(it.x, it.y, it.width, it.height, false, engine.defaultDelay)
                        }
                    }
                } else {
                    val sceneFacade = engine.sceneFacade
                    sceneFacade?.showScene()
                }

                // Both branches end with a render request, which is skipped when the surface view
                // is null.
                val kotEsSurfaceView = engine.kotEsSurfaceView
                kotEsSurfaceView?.requestRender()

                WallpaperUtils.logInfo(
                    "WonderLandWallpaperReloadedService",
                    "scene loading is done."
                )
            }

            3 -> {
                val layerManager = arg1 as LayerManager
                val engine = arg0 as WallpaperScheme
                val applyFlag = arg2 as ApplyFlag

                var stem: String? = null

                // projectId is treated as a file path, and a stem is looked for only while the
                // layer manager is not loaded.
                val rawWrfPath = layerManager.projectId
                if (!layerManager.loaded && rawWrfPath != null) {
                    if (!rawWrfPath.contains("__temp_for_service${File.separatorChar}")) {
                        // A regular project path: the stem is the file name without its extension.
                        stem = File(rawWrfPath).name
                        val lastDot = stem.lastIndexOf('.')
                        // Only the last dot is cut: /x/forest.wrf gives forest, /x/a.tar.wrf gives
                        // a.tar, and a name with no dot is kept whole.
                        if (lastDot != -1) {
                            stem = stem.substring(0, lastDot)
                        }
                    } else {
                        stem = resolveRecentProjectStemForTemporalImport(layerManager, engine, rawWrfPath)
                    }
                }

                // A null stem, including the loaded or null-projectId cases, is stored as an empty
                // string.
                if (stem == null || stem.isEmpty()) {
                    layerManager.storeRecentProject(applyFlag.id, "")
                } else {
                    layerManager.storeRecentProject(applyFlag.id, stem)
                }
            }

            4 -> {
                // Mode 4 loads emoji metadata through the device font provider on executor, and
                // the executor is shut down once an outcome is delivered.
                val loader = arg1 as FeatureManager
                val loaderCallback = arg0 as EmojiCompat.MetadataRepoLoaderCallback
                val executor = arg2 as ThreadPoolExecutor

                try {
                    // create returns null when no font provider is found, and the throw sends that
                    // case to the catch below.
                    val config = DefaultEmojiCompatConfig.create(loader.context)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")

                    // The cast expects a font-request based config; a failed cast is also caught
                    // below.
                    val metadataLoader = config.metadataRepoLoader as FontRequestEmojiCompatConfig.FontRequestMetadataLoader
                    // The loader runs its work on executor.
                    metadataLoader.setExecutor(executor)

                    // Either outcome is handed on and then ends the executor.
                    metadataLoader.load(object : EmojiCompat.MetadataRepoLoaderCallback() {
                        override fun onLoaded(metadataRepo: MetadataRepo) {
                            try {
                                loaderCallback.onLoaded(metadataRepo)
                            } finally {
                                // finally shuts the executor down even when the caller's callback
                                // throws.
                                executor.shutdown()
                            }
                        }

                        override fun onFailed(throwable: Throwable) {
                            try {
                                loaderCallback.onFailed(throwable)
                            } finally {
                                executor.shutdown()
                            }
                        }
                    })
                } catch (e: Throwable) {
                    // Failures raised before or while starting the load reach loaderCallback here,
                    // followed by the same shutdown.
                    loaderCallback.onFailed(e)
                    executor.shutdown()
                }
            }

            5 -> {
                val view = arg1 as ViewGroup
                val existingView = arg0 as View
                val onEffectEnd = arg2 as Runnable

                // The transition for existingView is ended before onEffectEnd runs.
                view.endViewTransition(existingView)
                onEffectEnd.run()
            }

            6 -> {
                val fragment = arg1 as Fragment
                val fragment2 = arg0 as Fragment
                val isPop = arg2 as Boolean

                // When isPop is set, the entering fragment's callback is used. Otherwise the other
                // fragment's callback is used.
                if (isPop) {
                    fragment2.getEnterTransitionCallback()
                } else {
                    fragment.getEnterTransitionCallback()
                }
            }

            7 -> { // reads the key=value lines of a BnR restore metadata file
                var file = arg1 as File
                var arrayList = arg0 as ArrayList<*>
                var context = arg2 as Context

                var consumer = MultiActionConsumer(5, arrayList, context)
                // All lines are collected first, and use closes the reader even when reading
                // throws.
                var reader = FileReader(file)
                var lines: ArrayList<String> = ArrayList<String>()

                BufferedReader(reader, 8192).use { bufferedReader ->
                    for (line in bufferedReader.lineSequence()) {
                        lines.add(line)
                    }
                }

                for (line in lines) {
                    WallpaperUtils.logInfo("BnRRestore", "read metadata($line)")
                    // Splitting on every '=' turns "a=b" into (a, b) and "a" into (a, ""). "a=b=c"
                    // has three parts and is skipped, and an empty line becomes ("", "").
                    var split =
                        line.split("=")
                    if (split.size == 2) {
                        consumer.accept(Pair(split[0], split[1]))
                    } else if (split.size == 1) {
                        consumer.accept(Pair(split[0], ""))
                    } else {
                        WallpaperUtils.logError(
                            "BnRRestore",
                            "wrong metadata detected. skipped " + "str=" + line
                        )
                    }
                }
            }

            else -> {
                // Only the Triple's third element is used for the check; its second appears only
                // in the log.
                val wrfLoader = arg0 as Triple<*, *, *>
                val onSupported = arg1 as Runnable?
                val onUnsupported = arg2 as Runnable?
                val textureLayer = (wrfLoader.third as LayerManager).getLayer(0)
                // When layer 0 is null, neither callback runs.
                if (textureLayer != null) {
                    val wrfVersion = textureLayer.wrfValues[2]
                    // A version value of 4 runs onUnsupported, and 3 or below runs onSupported.
                    if (wrfVersion > 3) {
                        WallpaperUtils.logInfo(
                            "WRFLoader",
                            "Loading " + wrfLoader.second + " failed. wrf version not supported in this wonderland app version."
                        )
                        onUnsupported?.run()
                    } else {
                        onSupported?.run()
                    }
                }
            }
        }
    }

    /**
     * Returns a stem only for an existing .wrf or .wlf file under a temporary service path with an
     * available export directory; every failed check logs and returns null.
     */
    private fun resolveRecentProjectStemForTemporalImport(
        layerManager: LayerManager,
        engine: WallpaperScheme,
        rawWrfPath: String
    ): String? {
        val context = layerManager.context
        val sourceWrf = File(rawWrfPath)
        // Mode 3 tests this marker before calling, so this branch is not reached from there.
        if (!sourceWrf.path.contains("__temp_for_service${File.separatorChar}")) {
            WallpaperUtils.logWarning(
                "BnRActiveWallpaper",
                "resolveRecentProjectStemForTemporalImport: not a temporal path"
            )
            return null
        }
        if (!sourceWrf.exists()) {
            WallpaperUtils.logError(
                "BnRActiveWallpaper",
                "resolveRecentProjectStemForTemporalImport: source missing"
            )
            return null
        }
        // Case is ignored when matching, but the lowercase form is used for the lookup: SCENE.WRF
        // looks for <stem>.wrf in the export directory.
        val extension = when {
            sourceWrf.name.endsWith(".wrf", ignoreCase = true) -> ".wrf"
            sourceWrf.name.endsWith(".wlf", ignoreCase = true) -> ".wlf"
            else -> null
        }
        if (extension == null) {
            WallpaperUtils.logError(
                "BnRActiveWallpaper",
                "resolveRecentProjectStemForTemporalImport: unknown extension ${sourceWrf.name}"
            )
            return null
        }
        val exportDir = AssetCache(context).getProjectDir()
        if (exportDir == null || !exportDir.isDirectory) {
            WallpaperUtils.logWarning(
                "BnRActiveWallpaper",
                "resolveRecentProjectStemForTemporalImport: export directory unavailable"
            )
            return null
        }
        // remove hands back the stem recorded for engine; if that stem names no export file, the
        // method returns null without trying the content match.
        val fromMetadata = BackupConstants.pendingRecentProjectStems.remove(engine)
        if (!fromMetadata.isNullOrEmpty()) {
            val exportFile = File(exportDir, "$fromMetadata$extension")
            return if (exportFile.isFile) {
                WallpaperUtils.logInfo(
                    "BnRActiveWallpaper",
                    "resolveRecentProjectStemForTemporalImport: metadata stem=${fromMetadata}, export file present"
                )
                fromMetadata
            } else {
                WallpaperUtils.logWarning(
                    "BnRActiveWallpaper",
                    "resolveRecentProjectStemForTemporalImport: no export file for stem=$fromMetadata"
                )
                null
            }
        }
        // No stem recorded: find the exported project whose content equals the source file.
        val sourceSha256 = WallpaperUtils.computeSha256(sourceWrf)
        val matchedWrf = exportDir.listFiles()
            ?.asSequence()
            ?.filter { it.name.endsWith(extension, ignoreCase = true) }
            ?.firstOrNull {
                sourceSha256.contentEquals(
                    WallpaperUtils.computeSha256(it)
                )
            }
        // The extension is cut as in mode 3, so a match named forest.wrf yields forest.
        val fromContent = matchedWrf?.name
            ?.let {
                val lastDot = it.lastIndexOf('.')
                if (lastDot != -1) it.substring(0, lastDot) else it
            }
        if (fromContent != null) {
            WallpaperUtils.logInfo(
                "BnRActiveWallpaper",
                "resolveRecentProjectStemForTemporalImport: content match stem=$fromContent (no metadata)"
            )
        }
        // The result is null when no export file has the same content.
        return fromContent
    }
}
