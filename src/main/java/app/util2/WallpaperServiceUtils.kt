/*
 * Reads, clears and sets the device's live wallpaper component for the main or sub display, and
 * maps the active service back to a WallpaperScheme. Each WallpaperManager call takes an int built
 * by toWallpaperFlags, which ORs an ApplyFlag value with a display bit. getActiveScheme is the
 * single lookup that the clearing, listing and flag-collection helpers use. Setting a wallpaper
 * runs from importAndSetWallpaper or applyWallpaperInCoroutine, through the layer manager's
 * applyWithFlag, into applyWallpaper, which calls hidden framework methods by reflection. The call
 * chosen depends on whether isSetComponentSupported finds the extras-based setter.
 */
package app.util2

import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.UserHandle
import app.dradalia.TaskRunnable
import app.project.ProjectImporter
import app.settings.panel.FileListManager
import app.settings.panel.FileSource
import app.settings.panel.LayerManager
import app.ui.seekbar.SdkReflectUtils
import backup.BackupTask
import hiddenapi.WallpaperMethods
import java.nio.file.Paths
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import thumbnail.ThumbnailProviderBase
import user.UserHelper
import wallpaper.WallpaperGlobalsHelper
import wallpaper.WallpaperManagerHelper
import wallpaper.WallpaperServiceRef
import com.samsung.android.wonderland.wallpaper.R

object WallpaperServiceUtils {

    private const val TAG = "WallpaperServiceUtils"

    /**
     * Add the apply flags whose active scheme equals [scheme] to [flags].
     * [ApplyFlag.HOME_AND_LOCK] is added only when all three schemes match.
     * @param homeAndLockScheme Scheme value of HOME_AND_LOCK flag
     * @param homeOnlyScheme Scheme value of HOME_ONLY flag
     * @param lockOnlyScheme Scheme value of LOCK_ONLY flag
     * @param scheme Scheme to compare with
     */
    fun collectSchemeFlags(
        flags: LinkedHashSet<ApplyFlag>,
        homeAndLockScheme: WallpaperScheme?,
        homeOnlyScheme: WallpaperScheme?,
        lockOnlyScheme: WallpaperScheme?,
        scheme: WallpaperScheme
    ) {
        // HOME_AND_LOCK needs all three lookups to equal scheme, and a null lookup never equals
        // the non-null scheme. Example: all three DEFAULT with scheme DEFAULT adds HOME_AND_LOCK,
        // HOME_ONLY, LOCK_ONLY in that order, kept by the LinkedHashSet. If only homeOnlyScheme is
        // DEFAULT, it adds just HOME_ONLY. Flags already in the set stay where they are.
        if (homeAndLockScheme == scheme && homeOnlyScheme == scheme && lockOnlyScheme == scheme) {
            flags.add(ApplyFlag.HOME_AND_LOCK)
        }
        if (homeOnlyScheme == scheme) {
            flags.add(ApplyFlag.HOME_ONLY)
        }
        if (lockOnlyScheme == scheme) {
            flags.add(ApplyFlag.LOCK_ONLY)
        }
    }

    /**
     * Combine applying flag and sub-display flag (16 for sub-display, 4 otherwise).
     * If null is passed, it returns bare display flag.
     */
    fun toWallpaperFlags(isSubDisplay: Boolean, applyFlag: ApplyFlag?): Int {
        // Example: isSubDisplay=true with HOME_ONLY gives HOME_ONLY.value OR 16. A null applyFlag
        // gives 16 alone.
        val displayFlag = if (isSubDisplay) 16 else 4
        return applyFlag?.let { it.value or displayFlag } ?: displayFlag
    }

    /**
     * Clear wallpaper for given display(sub or main) and applyFlag, using [WallpaperManager.clear].
     */
    fun clearWallpaper(context: Context, isSubDisplay: Boolean, applyFlag: ApplyFlag) {
        val flags = toWallpaperFlags(isSubDisplay, applyFlag)

        // This calls the system method of clearing wallpapers
        val wm = WallpaperManager.getInstance(context)
        WallpaperUtils.logInfo(TAG, "clearing wallpaper flag=$applyFlag, subDisplay=$isSubDisplay")
        // The combined int picks both the display and the home/lock target for the system clear.
        wm.clear(flags)
        // Every clear also resets the keyguard live-wallpaper type to 1 through the reflective
        // hidden call.
        setKwpTypeLiveWallpaper(context, 1)

    }

    /**
     * Clear wallpaper and return the schemes which were active and have been cleared.
     *
     * @param flags flag list to be cleared
     * @param subDisplays list of flags, true for sub-display, false for main display.
     *        Default value is combination of true and false.
     */
    fun getSchemeFlagsForAll(
        context: Context,
        subDisplays: List<Boolean>?,
        flags: List<ApplyFlag>?
    ): LinkedHashSet<WallpaperScheme> {
        val activated = LinkedHashSet<WallpaperScheme>()
        // Null lists fall back to both single targets and both displays. An empty list means
        // nothing is checked and the result is empty.
        val adjustedFlags = flags ?: listOf(ApplyFlag.HOME_ONLY, ApplyFlag.LOCK_ONLY)
        for (flag in adjustedFlags) {
            val adjustedSubDisplays = subDisplays ?: listOf(false, true)
            // The loop is flag-major: (HOME_ONLY, main), (HOME_ONLY, sub), (LOCK_ONLY, main),
            // (LOCK_ONLY, sub). Only pairs with a recognised active scheme are cleared.
            for (subDisplay in adjustedSubDisplays) {
                getActiveScheme(context, subDisplay, flag)?.also {
                    // wallpaper with the corresponding scheme was activated, remove wallpaper
                    clearWallpaper(context, subDisplay, flag)
                    // When several pairs report the same scheme, the set keeps it once, in the
                    // position of its first clear.
                    activated.add(it)
                }
            }
        }
        return activated
    }

    fun getActiveSchemes(context: Context?, subDisplays: List<Boolean>? = null): LinkedHashSet<WallpaperScheme> {
        val activated = LinkedHashSet<WallpaperScheme>()
        // A null context skips all lookups and returns an empty set.
        if (context != null) {
            val flags = listOf(ApplyFlag.HOME_ONLY, ApplyFlag.LOCK_ONLY)
            DeviceUtil(context)
            // Without the hinge-angle sensor feature, the sub display is never queried by default.
            val hasSubdisplay = context.packageManager.hasSystemFeature(
                PackageManager.FEATURE_SENSOR_HINGE_ANGLE
            )
            // When no list is given, exactly one display is checked. It is the sub display only if
            // the hinge feature exists and DisplayUtils reports it enabled; otherwise it is main.
            val adjustedSubDisplays = subDisplays ?: run {
                listOf(
                    if (hasSubdisplay) {
                        DisplayUtils.isSubDisplayEnabled()
                    } else {
                        false
                    }
                )
            }
            // Each display is checked for HOME_ONLY and then LOCK_ONLY, so one display can add up
            // to two schemes.
            adjustedSubDisplays.forEach { subDisplay ->
                flags.forEach { flag ->
                    getActiveScheme(context, subDisplay, flag)?.also { activated.add(it) }
                }
            }
        }
        return activated
    }

    /**
     * Collect the apply flags whose active scheme on the given display matches the scheme
     * selected by [isSubDisplay] and [isReloaded].
     *
     * @param isSubDisplay True for sub-display, false otherwise
     * @param isReloaded Selects the scheme to compare with
     */
    fun getSchemesForDisplay(
        context: Context,
        isSubDisplay: Boolean,
        isReloaded: Boolean
    ): LinkedHashSet<ApplyFlag> {
        val schemes = LinkedHashSet<ApplyFlag>()
        // All three targets are read up front and passed to collectSchemeFlags, which compares
        // them against one scheme picked from the display and isReloaded.
        val homeAndLock = getActiveScheme(context, isSubDisplay, ApplyFlag.HOME_AND_LOCK)
        val homeOnly = getActiveScheme(context, isSubDisplay, ApplyFlag.HOME_ONLY)
        val lockOnly = getActiveScheme(context, isSubDisplay, ApplyFlag.LOCK_ONLY)
        if (!isSubDisplay) {
            if (isReloaded) {
                collectSchemeFlags(
                    schemes,
                    homeAndLock, homeOnly, lockOnly,
                    WallpaperScheme.DEFAULT
                )
            } else {
                collectSchemeFlags(
                    schemes,
                    homeAndLock, homeOnly, lockOnly,
                    WallpaperScheme.RELOADED_MAIN_SCREEN
                )
            }
        } else {
            if (isReloaded) {
                collectSchemeFlags(
                    schemes,
                    homeAndLock, homeOnly, lockOnly,
                    WallpaperScheme.DEFAULT_SUB_SCREEN
                )
            } else {
                collectSchemeFlags(
                    schemes,
                    homeAndLock, homeOnly, lockOnly,
                    WallpaperScheme.RELOADED_SUB_SCREEN
                )
            }
        }
        return schemes
    }

    /**
     * Get active wallpaper scheme using a wallpaper flag.
     * Falls back to [WallpaperManager.getWallpaperInfo] when no component is returned.
     */
    fun getActiveScheme(context: Context, subDisplay: Boolean, flag: ApplyFlag?) : WallpaperScheme? {
        val manager = WallpaperManager.getInstance(context)
        var serviceName: String? = null
        // The component lookup uses the combined display/target int. getInstance() is
        // force-unwrapped, so a null helper throws here.
        WallpaperManagerHelper.getInstance()!!.getWallpaperComponent(
            manager,
            toWallpaperFlags(subDisplay, flag)
        )?.let {
            serviceName = it.className
        }
        if (serviceName == null) {
            // The fallback wallpaperInfo is not tied to the display or flag, so it can describe a
            // different target than the one asked for.
            serviceName = manager.wallpaperInfo?.serviceName
        }
        WallpaperUtils.logInfo(TAG, "active wallpaper service(subDisplay:$subDisplay) was $serviceName")
        val name = serviceName
        if (name != null) {
            // This returns the first ServiceEntry, in declaration order, whose serviceName occurs
            // anywhere in the class name. Order therefore matters when one entry's name contains
            // another's. If nothing matches, the result is null without the error log below.
            return ServiceEntry.entries.find { entry ->
                name.contains(entry.serviceName, ignoreCase = false)
            }?.scheme
        }
        WallpaperUtils.logError(TAG, "platform does not provide current active wallpaper service name. (subDisplay:${subDisplay}).")
        return null
    }

    /**
     * Get wallpaper service class name with full path using given scheme
     * @param scheme Scheme used to determine the wallpaper service's class name
     * @return String in a form of (package name + service class name)
     */
    fun getServiceClassName(scheme: WallpaperScheme): String {
        // Each scheme maps to a service class path relative to the app package. Example: DEFAULT
        // gives the package followed by ".service.WonderLandWallpaperService".
        val serviceName = when (scheme) {
            WallpaperScheme.DEFAULT -> ".service.WonderLandWallpaperService"
            WallpaperScheme.DEFAULT_SUB_SCREEN -> ".service.WonderLandWallpaperSubService"
            WallpaperScheme.RELOADED_MAIN_SCREEN -> ".service.WonderLandWallpaperReloadedService"
            WallpaperScheme.RELOADED_SUB_SCREEN -> ".service.WonderLandWallpaperReloadedSubService"
            else -> {
                WallpaperUtils.logError(TAG, "invalid scheme $scheme")
                ""
            }
        }
        return "com.samsung.android.wonderland.wallpaper$serviceName"
    }


    fun isFlagSelectable(
        currentScheme: LinkedHashSet<ApplyFlag>,
        flag: ApplyFlag,
    ): Boolean {
        // Example: an empty set gives false. {HOME_ONLY} asked about HOME_ONLY gives false. Any
        // set asked about HOME_AND_LOCK gives false. {HOME_ONLY} asked about LOCK_ONLY gives true.
        return when {
            currentScheme.isEmpty() -> false
            currentScheme.size == 1 && currentScheme.toList()[0] == flag -> false
            flag == ApplyFlag.HOME_AND_LOCK -> false
            else -> true
        }
    }

    /**
     * Probes for the hidden setter with signature (int, ComponentName, String, int, Bundle). Every
     * call re-runs the probe, and the result picks between the extras-based and legacy paths
     * elsewhere.
     */
    fun isSetComponentSupported(context: Context): Boolean {
        WallpaperManager.getInstance(context)
        val helper = WallpaperManagerHelper.getInstance()!!
        val name = "setWallpaperComponentWithExtras"
        val cs = arrayOf<Class<*>>(
            Int::class.javaPrimitiveType!!,
            ComponentName::class.java,
            String::class.java,
            Int::class.javaPrimitiveType!!,
            Bundle::class.java
        )
        // Any exception from the lookup counts as unsupported, so the method returns true only
        // when findMethod yields a non-null method.
        return try {
            helper.findMethod(name, cs)
        } catch (e: Exception) {
            null
        } != null
    }

    /**
     * Set wallpaper using wallpaper service method.
     *
     * @param filePath File path of wallpaper
     * @param context Context used to get preference instance and set wallpaper
     * @param selectedFlag Apply flag specifying the display (home, lock, or both)
     * @param isSubDisplay True for sub-display, false otherwise
     * @param isReloaded True for reloaded effect wallpaper, false otherwise
     */
    fun importAndSetWallpaper(
        filePath: String,
        context: Context,
        selectedFlag: ApplyFlag,
        isSubDisplay: Boolean,
        isReloaded: Boolean
    ) {
        WallpaperUtils.logInfo(TAG, "start setting wallpaper from file (subDisplay:$isSubDisplay, isReloaded:$isReloaded) file: $filePath")

        // The file path becomes the layer manager's projectId. Both import paths and
        // applyWallpaper later read it as the project file.
        val layerManager = LayerManager(context).apply {
            projectId = filePath
        }
        if (isSetComponentSupported(context)) {
            val options = ImportOptions(
                isSubDisplay = isSubDisplay,
                wallpaperData = layerManager,
                type = 0
            )

            // Example: isReloaded=true with isSubDisplay=false gives RELOADED_MAIN_SCREEN.
            // isReloaded=false with isSubDisplay=true gives DEFAULT_SUB_SCREEN.
            val scheme = when {
                isReloaded -> if (isSubDisplay) {
                    WallpaperScheme.RELOADED_SUB_SCREEN
                } else {
                    WallpaperScheme.RELOADED_MAIN_SCREEN
                }
                isSubDisplay -> WallpaperScheme.DEFAULT_SUB_SCREEN
                else -> WallpaperScheme.DEFAULT
            }

            WallpaperUtils.logInfo(
                TAG,
                "importAndSetWallpaper: file=${layerManager.projectId}," +
                    " subDisplay=$isSubDisplay, isReloaded=$isReloaded," +
                    " scheme=$scheme, flag=$selectedFlag"
            )
            // On this path, exceptions from the import are not caught and reach the caller.
            ProjectImporter(context, layerManager, scheme).importProject(
                false,
                BackupTask(
                    scheme,
                    context,
                    layerManager,
                    selectedFlag,
                    options
                )
            )
        } else {
            // On the legacy path, the importer gets no scheme and a TaskRunnable instead of a
            // BackupTask.
            val options =
                ImportOptions(
                    isSubDisplay = isSubDisplay,
                    wallpaperData = layerManager,
                    type = 1
                )
            try {
                ProjectImporter(context, layerManager).importProject(
                    false,
                    TaskRunnable(
                        layerManager,
                        context,
                        selectedFlag,
                        options,
                        3
                    )
                )
            } catch (e: Exception) {
                // On the legacy path, an import failure is only logged, so the caller gets no sign
                // that the wallpaper was not set.
                WallpaperUtils.logError(TAG, e.message)
                return
            }
        }
    }

    /**
     * Set a live wallpaper type used in Keyguard through the hidden wallpaper service method.
     *
     * @param type The type of the Keyguard wallpaper
     */
    fun setKwpTypeLiveWallpaper(context: Context, type: Int) {
        // Calling getInstance first makes sure the framework's static globals exist before they
        // are read by reflection below.
        WallpaperManager.getInstance(context)

        // This reflection chain reads WallpaperManager's static sGlobals, then its mService
        // binder, then invokes the hidden setKWPTypeLiveWallpaper(int) on it. A null helper
        // instance throws through the !! checks.
        val sGlobals = WallpaperManagerHelper.getInstance()!!.getStaticFieldValue("sGlobals")
        val mService = WallpaperGlobalsHelper.getInstance()!!.getFieldValue("mService", sGlobals)
        WallpaperServiceRef.getInstance()!!.invokeMethod(
            mService,
            "setKWPTypeLiveWallpaper",
            arrayOf<Class<*>>(Int::class.javaPrimitiveType!!),
            type
        )
    }

    fun storeConfigAndSetWallpaper(context: Context, layerManager: LayerManager, scheme: WallpaperScheme, flag: ApplyFlag, runnable: Runnable) {
        // isReloaded and filePath are read here only for the log line.
        val isReloaded = layerManager.isFirstLayerIcc
        val filePath = layerManager.projectId
        WallpaperUtils.logInfo(TAG, "storeConfigAndSetWallpaper: scheme=$scheme, flag=$flag, isReloaded=$isReloaded, importFile=$filePath")
        // The layer configuration is stored for the scheme and flag before the system wallpaper is
        // switched. The runnable runs synchronously on the caller's thread after both steps
        // finish.
        layerManager.applyWithFlag(scheme, flag)
        applyWallpaper(context, flag, scheme, layerManager)

        runnable.run()
    }

    fun applyWallpaperInCoroutine(
        context: Context,
        coroutineContext: CoroutineContext = Dispatchers.IO,
        layerManager: LayerManager,
        scheme: WallpaperScheme,
        flag: ApplyFlag,
        thumbnail: Bitmap? = null,
    ) {
        if (isSetComponentSupported(context)) {
            // Each call creates a new scope and keeps no Job, so callers cannot wait for or cancel
            // the work.
            CoroutineScope(coroutineContext).launch {
                layerManager.applyWithFlag(scheme, flag)
                applyWallpaper(context, flag, scheme, layerManager, thumbnail)
            }
        } else {
            WallpaperUtils.logWarning(TAG, "using legacy wallpaper setting API")
            val isSubDisplay = scheme.isSubDisplay()
            WallpaperUtils.logInfo(TAG, "start setting wallpaper (subDisplay:$isSubDisplay)")

            // The legacy path runs on the main dispatcher and does not pass the thumbnail, so
            // applyWallpaper has to find a stored one or use the placeholder.
            CoroutineScope(Dispatchers.Main).launch {
                layerManager.applyWithFlag(scheme, flag)
                applyWallpaper(context, flag, scheme, layerManager)
            }
        }
    }

    private fun saveThumbnailForAndroidV(
        context: Context,
        filePath: String,
        runtimeThumbnail: Bitmap?,
        isReloaded: Boolean,
        flags: Int
    ) {
        // The scheme name used as the thumbnail key depends only on isReloaded, not on which
        // display is targeted.
        val thumbnailScheme = WallpaperScheme.fromReloaded(isReloaded)
        val fileSource = if (isReloaded) FileSource.RELOADED else FileSource.ORIGINAL
        WallpaperUtils.logInfo(TAG, "saveThumbnailForAndroidV runtimeThumbnail: $runtimeThumbnail type: $fileSource")
        val files = FileListManager(context).buildFileList(fileSource)
        var thumbnail = runtimeThumbnail
        if (thumbnail == null) {
            // pick the stored item whose file name (without extension) matches the project file
            val item = files.firstOrNull {
                // Names are compared without the last extension. Example: "/a/sky.wlp" matches
                // "/b/sky.png", while a name with no dot is compared whole.
                Paths.get(it.path).fileName.toString().substringBeforeLast('.') ==
                    Paths.get(filePath).fileName.toString().substringBeforeLast('.')
            }
            // The bundled placeholder is used when no stored file matches or its bitmap fails to
            // load.
            thumbnail = item?.loadBitmap(context)
                ?: BitmapFactory.decodeResource(context.resources, R.raw.wallpaper_thumbnail_placeholder)
        }
        // The hidden setWallpaperComponentWithFlags is invoked with the combined flags and the
        // current user id, before the thumbnail is replaced.
        SdkReflectUtils.invokeWithSdkLog(
            WallpaperManager.getInstance(context),
            WallpaperMethods.setWallpaperComponentWithFlags,
            flags,
            UserHelper.getMyUserId(),
        )
        // The old thumbnail is cleared before the new one is saved under the same scheme-name key.
        ThumbnailProviderBase.clearThumbnail(context, thumbnailScheme.name)
        ThumbnailProviderBase.saveThumbnail(context, thumbnail, thumbnailScheme.name)
    }

    fun applyWallpaper(
        context: Context,
        selectedFlag: ApplyFlag,
        scheme: WallpaperScheme,
        layerManager: LayerManager? = null,
        runtimeThumbnail: Bitmap? = null,
    ) {
        val wallpaperManager: WallpaperManager = context.getSystemService(Context.WALLPAPER_SERVICE) as WallpaperManager
        val isReloaded = scheme.isReloaded()
        val filePath = layerManager?.projectId
        val flags = toWallpaperFlags(scheme.isSubDisplay(), selectedFlag)

        // The thumbnail step runs only when a project path is present and the device runs Android
        // 15 or later.
        if (!filePath.isNullOrEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            saveThumbnailForAndroidV(
                context, filePath, runtimeThumbnail, isReloaded, flags
            )
        }

        // HOME_AND_LOCK and HOME_ONLY set keyguard type 0. LOCK_ONLY, or any other flag, sets type
        // 1.
        setKwpTypeLiveWallpaper(context, if (selectedFlag == ApplyFlag.HOME_AND_LOCK || selectedFlag == ApplyFlag.HOME_ONLY) 0 else 1)
        val isDataChanged = PreferencesHelper.getBooleanInScheme(context, scheme, "data_changed_service", true)

        if (isDataChanged) {
            PreferencesHelper.putBooleanInScheme(context, scheme, "data_changed_service", false)
        }

        PreferencesHelper.putBooleanInScheme(context, scheme, "data_changed_service", true)

        // Check if the set method is supported
        if (isSetComponentSupported(context)) {
            val info: String = "set wallpaper (scheme=$scheme, flag=$selectedFlag)"
            WallpaperUtils.logInfo(TAG, info)

            val cmpName: String = getServiceClassName(scheme)
            val flags: Int = toWallpaperFlags(scheme.isSubDisplay(), selectedFlag)
            val method = "setWallpaperComponentWithExtras"
            val cs: Array<Class<*>?> = arrayOf<Class<*>?>(
                Int::class.javaPrimitiveType,
                ComponentName::class.java,
                String::class.java,
                Int::class.javaPrimitiveType,
                Bundle::class.java
            )

            // The hidden setter gets the combined flags, this app's service component, the package
            // name, the current user id and null extras.
            WallpaperManagerHelper.getInstance()!!.invokeMethod(
                WallpaperManager.getInstance(context),
                method, cs,
                flags, ComponentName("com.samsung.android.wonderland.wallpaper", cmpName), "com.samsung.android.wonderland.wallpaper",
                UserHandle.myUserId(), null
            )
        } else {
            val flags = toWallpaperFlags(scheme.isSubDisplay(), selectedFlag)
            val cmpName = getServiceClassName(scheme)
            val component = ComponentName("com.samsung.android.wonderland.wallpaper", cmpName)
            // Android 14 and later get the flags-aware hidden setter. Older versions call
            // setWallpaperComponent with the component only, so the display and target flags are
            // not passed there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                WallpaperManagerHelper.getInstance()!!.invokeMethod(WallpaperManager.getInstance(
                    context), "setWallpaperComponentWithFlags",
                    arrayOf<Class<*>>(
                        ComponentName::class.java, Integer.TYPE),
                    component, flags)
            } else {
                WallpaperManagerHelper.getInstance()!!.invokeMethod(WallpaperManager.getInstance(context), "setWallpaperComponent",
                    arrayOf<Class<*>>(ComponentName::class.java), component)
            }
        }
    }

}
