/*
 * Bundles device-feature checks and app preferences around one Context. It decides whether each
 * AnimationType is supported and enabled, keeps a recent-colour history, migrates preferences,
 * finds Glide modules in manifest metadata, sends analytics calls through a content provider and
 * creates typefaces from a DeviceFont. context is lateinit, so a secondary constructor or
 * fromContext must set it before any other method runs; the no-arg constructor alone leaves it
 * unset. Feature flags are booleans in the FEATURE scheme of PreferencesHelper, and
 * isFeatureEnabled can gate them on isFeatureSupported. As an EmojiCompat loader, load hands its
 * work to a WallpaperTask on one background thread.
 */
package app.storage.prefs

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Paint
import android.graphics.Typeface
import android.net.Uri
import android.os.Bundle
import androidx.compose.ui.unit.Density
import androidx.emoji2.text.EmojiCompat
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import app.util2.DeviceFeatures
import app.util2.DeviceUtil
import app.util2.DisplayUtils
import app.util2.PreferencesHelper
import app.util2.StorageUtils
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import app.wallpaper.task.WallpaperTask
import com.bumptech.glide.module.GlideModule
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadFactory
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class FeatureManager() : EmojiCompat.MetadataRepoLoader {
    /**
     * Reading this before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var context: Context

    /**
     * Keeps the given context itself, not its application context.
     */
    constructor(context: Context, first: Boolean, second: Boolean) : this() {
        this.context = context
    }

    // kind selects how the context is kept and what is set up on creation
    constructor(context: Context, kind: Int) : this() {
        // Kind 1 keeps the context as given. Kind 2 and any unlisted kind keep the application
        // context, which outlives an activity. Kind 4 fills the preference cache and then migrates
        // both schemes. Kind 7 stores the AMBIENT_WALLPAPER flag equal to its support result.
        when (kind) {
            1 -> this.context = context
            2 -> this.context = context.applicationContext
            4 -> {
                this.context = context
                // Each scheme is cached only when absent, so building another instance does not
                // replace an entry already in the shared cache.
                for (scheme in arrayListOf(WallpaperScheme.FEATURE, WallpaperScheme.TIPS)) {
                    val cache = PreferencesHelper.preferencesCache
                    if (cache[scheme] == null) {
                        cache[scheme] = PreferencesHelper.getPreferences(this.context, scheme)
                    }
                }
                for (scheme in arrayListOf(WallpaperScheme.FEATURE, WallpaperScheme.TIPS)) {
                    migratePreferences(scheme)
                }
            }
            7 -> {
                this.context = context
                val feature = AnimationType.AMBIENT_WALLPAPER
                // Each construction with kind 7 overwrites the stored flag, so on a device without
                // support the feature ends up off.
                setFeatureEnabled(feature, isFeatureSupported(feature))
            }
            else -> this.context = context.applicationContext
        }
    }

    override fun load(mathUtil: EmojiCompat.MetadataRepoLoaderCallback) {
        val threadFactory = ThreadFactory { runnable ->
            Thread(runnable, "EmojiCompatInitializer").apply { priority = Thread.MIN_PRIORITY }
        }
        // There is no core thread and at most one thread. The deque is unbounded, so extra tasks
        // queue instead of being rejected, and the single thread exits after 15 idle seconds.
        val mThreadPoolExecutor = ThreadPoolExecutor(
            0, 1, 15, TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(), threadFactory
        )
        mThreadPoolExecutor.allowCoreThreadTimeOut(true)
        // The task gets this loader, the callback to report to, and its own executor.
        mThreadPoolExecutor.execute(WallpaperTask(this, mathUtil, mThreadPoolExecutor, 4))
    }

    /**
     * The check is chosen by enum ordinal, so reordering the AnimationType constants changes which
     * check applies. Ordinal 0 needs a hinge angle sensor, 1 is supported, 2 and 3 are not, 4 runs
     * the ambient wallpaper checks, and any other ordinal throws NoWhenBranchMatchedException.
     */
    fun isFeatureSupported(type: AnimationType): Boolean {
        when (type.ordinal) {
            0 -> {
                val deviceUtil = DeviceUtil(this.context)
                val packageManager = this.context.packageManager
                return packageManager.hasSystemFeature("android.hardware.sensor.hinge_angle")
            }
            1 -> return true
            2, 3 -> return false
            4 -> {
                val deviceUtil = DeviceUtil(this.context)
                // A version of 0 or below maps to -1; otherwise integer division by 10000 keeps
                // the leading part. For example, 60000 gives 6, which passes the check below,
                // while 50100 gives 5, which fails it.
                val oneUiVersion =
                    if (deviceUtil.getOneUiVersion() <= 0) -1 else deviceUtil.getOneUiVersion() / 10000
                // Every condition must hold: a version above 5, an AOD display, no flex window,
                // clock transition support, not a tablet, and a model name without G99 or G98.
                val isAodSupported: Boolean = (oneUiVersion > 5 && StorageUtils.hasAodDisplay()
                        && !DisplayUtils.isFlexWindow() && StorageUtils.isAodClockTransitionSupported()
                        && !DeviceFeatures.isTablet
                        && !WallpaperUtils.deviceModelName.contains("G99")
                        && !WallpaperUtils.deviceModelName.contains("G98"))
                // These values are fetched again only to build the log line that records why
                // support was refused.
                if (!isAodSupported) {
                    val deviceUtilForLog = DeviceUtil(this.context)
                    val oneUiVersionForLog: Int =
                        if (deviceUtilForLog.getOneUiVersion() <= 0) -1 else deviceUtilForLog.getOneUiVersion() / 10000
                    val hasAodDisplay: Boolean = StorageUtils.hasAodDisplay()
                    val isFlexWindow: Boolean = DisplayUtils.isFlexWindow()
                    val isAodClockTransitionSupported: Boolean =
                        StorageUtils.isAodClockTransitionSupported()
                    val isTablet: Boolean = !DeviceFeatures.isTablet
                    val deviceModelName = WallpaperUtils.deviceModelName
                    WallpaperUtils.logInfo(
                        "FeatureManager", "ambient wallpaper not supported ("
                                + "OneUI:" + oneUiVersionForLog + ","
                                + "hasAOD Display:" + hasAodDisplay + ","
                                + "isFlexWindow:" + isFlexWindow + ", "
                                + "AODClockTransitionSupported: "
                                + isAodClockTransitionSupported + ","
                                + "Tablet:" + isTablet + ","
                                + "Model:" + deviceModelName + ")"
                    )
                    return false
                }
                return true
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * When onlyWork is true, an unsupported feature reads as off whatever is stored. Otherwise the
     * stored flag is returned, and it defaults to false when it was never written.
     */
    fun isFeatureEnabled(feature: AnimationType, onlyWork: Boolean): Boolean {
        if (onlyWork && !isFeatureSupported(feature)) {
            return false
        }
        return PreferencesHelper.getBooleanInScheme(
            this.context,
            WallpaperScheme.FEATURE, feature.prefKey, false
        )
    }

    /**
     * Writes under the feature's prefKey in the FEATURE scheme, the same key isFeatureEnabled
     * reads.
     */
    fun setFeatureEnabled(feature: AnimationType, isEnabled: Boolean) {
        PreferencesHelper.putBooleanInScheme(
            this.context, WallpaperScheme.FEATURE,
            feature.prefKey, isEnabled
        )
    }

    /**
     * The listener hears changes anywhere in the FEATURE scheme. Pass the same instance to
     * removeFeatureListener to unregister it.
     */
    fun addFeatureListener(onFeatureUpdatedListener: PreferenceBooleanListener) {
        PreferencesHelper.registerListener(
            this.context, WallpaperScheme.FEATURE,
            onFeatureUpdatedListener
        )
    }

    fun removeFeatureListener(onFeatureUpdatedListener: PreferenceBooleanListener) {
        PreferencesHelper.unregisterListener(
            this.context, WallpaperScheme.FEATURE,
            onFeatureUpdatedListener
        )
    }

    /**
     * Buckets the screen by dp: the result is 5 when the smallest width or the width exceeds 600.
     * Once the width is at most 600, the 960 and 720 limits always hold. Within that range, 4 is
     * returned unless the width is at most 480, or 481 to 499 with a height of at most 640.
     * Otherwise the result is 2 below a width of 360 and 3 from 360. For example, 411 by 891 gives
     * 3, 320 wide gives 2, and 490 by 800 gives 4.
     */
    fun getDeviceSizeCategory(): Int {
        val configuration = this.context.resources.configuration
        val classification = configuration.screenWidthDp
        val width = configuration.screenHeightDp
        val layoutType = configuration.smallestScreenWidthDp
        if (layoutType <= 600 && classification <= 600 && (classification <= 960 || width <= 720) && (classification <= 720 || width <= 960)) {
            return if (classification < 500 && (classification <= 640 || width <= 480) && (classification <= 480 || width <= 640)) {
                if (classification >= 360) {
                    3
                } else {
                    2
                }
            } else {
                4
            }
        }
        return 5
    }

    /**
     * Keeps a most-recent-first list of integers separated by semicolons. The new colour goes
     * first, any earlier copy of it is dropped, and only old tokens at indexes 0 to 5 survive, so
     * the list holds at most 7 colours. For example, "5;9;" plus 9 becomes "9;5;".
     */
    fun saveRecentColor(color: Int) {
        val recentColorString = PreferencesHelper.getString(
            this.context,
            "pref_recent_used_colors", null
        )
        var prefValue = ""
        if (!recentColorString.isNullOrEmpty()) {
            tokenize(recentColorString).forEachIndexed { index, item ->
                if (index < 6 && color.toString() != item) {
                    prefValue = prefValue + item + ";"
                }
            }
        }
        prefValue = "$color;$prefValue"
        PreferencesHelper.putString(this.context, "pref_recent_used_colors", prefValue)
    }

    /**
     * Returns null when nothing is stored. Each token goes through toInt, so a non-numeric token
     * throws NumberFormatException.
     */
    fun getRecentColors(): IntArray? {
        val recentColorString = PreferencesHelper.getString(
            this.context,
            "pref_recent_used_colors", null
        )
        if (recentColorString.isNullOrEmpty()) {
            return null
        }
        val tokenList = tokenize(recentColorString)
        val result = IntArray(tokenList.size)
        tokenList.forEachIndexed { index, tagText -> result[index] = tagText.toInt() }
        return result
    }

    /**
     * Copies every entry of the scheme's old private SharedPreferences file, named by prefsName,
     * into the PreferencesHelper editor, guarded by the harmony_preference_migration flag. Null
     * values are skipped and unsupported types are only logged.
     */
    fun migratePreferences(scheme: WallpaperScheme) {
        val editor =
            PreferencesHelper.getEditor(
                this.context,
                scheme
            )
        val migrated: Boolean = PreferencesHelper.getPreferences(this.context, scheme)
            .getBoolean("harmony_preference_migration", false)
        if (!migrated) {
            WallpaperUtils.logInfo(
                "HarmonyPreferenceMigration",
                "preference migration started."
            )
            val oldPrefsMap =
                this.context.getSharedPreferences(scheme.prefsName, Context.MODE_PRIVATE).all
            for (entry in oldPrefsMap.entries) {
                val value = entry.value
                val key = entry.key
                if (value != null) {
                    if (value is String) {
                        editor.putString(key, value)
                    } else {
                        // Any set is written as a string set, the only set type SharedPreferences
                        // stores.
                        if (value is MutableSet<*>) {
                            editor.putStringSet(
                                key,
                                value as MutableSet<String>
                            )
                        } else {
                            if (value is Int) {
                                editor.putInt(key, value)
                            } else {
                                if (value is Long) {
                                    editor.putLong(key, value)
                                } else {
                                    if (value is Float) {
                                        editor.putFloat(key, value)
                                    } else {
                                        if (value is Boolean) {
                                            editor.putBoolean(key, value)
                                        } else {
                                            WallpaperUtils.logError(
                                                "HarmonyPreferenceMigration",
                                                "Unknown value $value"
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            WallpaperUtils.logInfo(
                "HarmonyPreferenceMigration",
                "preference migration done."
            )
        }
        // The flag is put even when migration already ran, and it goes into the same edit as the
        // copied values, so apply commits them together, asynchronously.
        editor.putBoolean("harmony_preference_migration", true)
        editor.apply()
    }

    /**
     * Treats each metadata key whose value is the string GlideModule as a class name and
     * instantiates it. The result follows the order of the Bundle's key set.
     */
    fun parseGlideModules(): ArrayList<Any> {
        val result = ArrayList<Any>()
        try {
            val packageManager = this.context.packageManager
            val info =
                packageManager.getApplicationInfo(
                    this.context.packageName,
                    PackageManager.GET_META_DATA
                )
            if (info.metaData != null) {
                for (key in info.metaData.keySet()) {
                    if ("GlideModule" == info.metaData[key]) {
                        result.add(instantiateGlideModule(key))
                    }
                }
            }
            return result
        } catch (e: PackageManager.NameNotFoundException) {
            // Rethrown as an unchecked RuntimeException that keeps the cause.
            throw RuntimeException("Unable to find metadata to parse GlideModules", e)
        }
    }

    /**
     * Passes eventType as the method name and the bundle as extras to the provider's call. An
     * IllegalArgumentException, as ContentResolver raises for an unknown provider, is logged with
     * its cause and swallowed; other exceptions propagate.
     */
    fun sendAnalyticsData(eventType: String, bundle: Bundle?) {
        try {
            WallpaperUtils.logInfo("AnalyticsInteractor", "sendData(): $bundle")
            val uri = Uri.parse("content://com.samsung.android.goodlock.analyticsprovider")
            this.context.contentResolver.call(uri, eventType, null, bundle)
        } catch (e: IllegalArgumentException) {
            WallpaperUtils.logError("AnalyticsInteractor", "sendData()" + e.cause)
        }
    }

    fun sendEventLog(eventName: String, eventDetail: String) {
        val bundle = Bundle()
        bundle.putString("EventName", eventName)
        bundle.putString("EventDetail", eventDetail)
        sendAnalyticsData("SA.EventBuilder", bundle)
    }

    /**
     * The screen ID and name are fixed values.
     */
    fun sendScreenView() {
        val bundle = Bundle()
        bundle.putString("ScreenID", "102")
        bundle.putString("ScreenName", "WONDERLAND_SETTING")
        sendAnalyticsData("SA.ScreenViewBuilder", bundle)
    }

    /**
     * Builds a typeface from the named family in the font's weight. It returns null when font is
     * null or when the family resolves to a default typeface. With no variation settings that
     * typeface is returned as it is; otherwise a shared Paint applies them as a comma-joined
     * fontVariationSettings string, and the Paint's resulting typeface is returned.
     */
    fun createTypeface(font: DeviceFont?): Typeface? {
        if (font is DeviceFont) {
            val fontWeight = font.weight
            val fontFamily = font.family
            var typeface: Typeface? = createNamedTypeface("sec", fontWeight)
            // a result equal to a default typeface means the named family is not on the device
            if (typeface == Typeface.create(Typeface.DEFAULT, fontWeight.weight, false)
                || typeface == createNamedTypeface(null, fontWeight)
            ) {
                typeface = null
            }
            val settings = fontFamily.fonts
            if (typeface == null) {
                return null
            }
            if (settings.isEmpty()) {
                return typeface
            }
            // The Paint is created once, stored in PaintHolder.sharedFontCompat and reused
            // afterwards.
            var acquire = PaintHolder.sharedFontCompat.get()
            if (acquire == null) {
                acquire = Paint()
                PaintHolder.sharedFontCompat.set(acquire)
            }
            // Clearing first makes the assignment below differ from the stored string, so Paint
            // applies it to the new typeface instead of treating it as unchanged.
            acquire.fontVariationSettings = null
            acquire.typeface = typeface
            Density(context.resources.displayMetrics.density, context.resources.configuration.fontScale)
            acquire.fontVariationSettings = settings.joinToString(transform = FontVariationTransform())
            return acquire.typeface
        }
        return null
    }

    /** A typeface of the named family (the default one for null) in the given weight, upright. */
    private fun createNamedTypeface(familyName: String?, fontWeight: FontWeight): Typeface {
        // Normal weight with no family name returns Typeface.DEFAULT directly, the same object
        // that the default check in createTypeface compares against.
        if (fontWeight == FontWeight.NORMAL && familyName.isNullOrEmpty()) {
            return Typeface.DEFAULT
        }
        val family = if (familyName == null) Typeface.DEFAULT else Typeface.create(familyName, Typeface.NORMAL)
        return Typeface.create(family, fontWeight.weight, false)
    }

    companion object {
        @JvmStatic
        fun fromContext(context: Context): FeatureManager {
            // Keeps the given context as it is, as kind 1 does.
            val my = FeatureManager()
            my.context = context
            return my
        }

        @JvmStatic
        fun tokenize(string: String): ArrayList<String> {
            val arrayList = ArrayList<String>()
            for (s in string.split(";")) {
                if (s.length > 0) {
                    arrayList.add(s)
                }
            }
            return arrayList
        }

        @JvmStatic
        fun instantiateGlideModule(className: String): GlideModule {
            val clazz: Class<*> = try {
                Class.forName(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalArgumentException("Unable to find GlideModule implementation", e)
            }
            val module: Any = try {
                clazz.newInstance()
            } catch (e: InstantiationException) {
                throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
            } catch (e: IllegalAccessException) {
                throw RuntimeException("Unable to instantiate GlideModule implementation for $clazz", e)
            }
            if (module !is GlideModule) {
                throw RuntimeException(
                    "Expected instanceof GlideModule, but found: $module"
                )
            }
            return module
        }
    }
}
