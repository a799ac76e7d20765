package favorites

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.project.AssetCache
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import app.util2.ApplyFlag
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.utils.WallpaperChangeReceiver
import wallpaper2.MultiActionConsumer
import java.io.File
import java.util.Calendar
import java.util.Collections

/**
 * The favourite wallpapers of one scheme and their rotation: [items] are the favourite project
 * paths (scheme pref favorites_wallpaper_list, paths without a .wrf asset are dropped), [index]
 * the one applied last (favorites_wallpaper_index). [applyChanges] schedules the next change with
 * an alarm to WallpaperChangeReceiver at the period in the scheme prefs (favorites_period_weekly
 * 0 = daily, favorites_period_hour, favorites_period_minute); the schedule follows the
 * FAVORITES_WALLPAPER feature.
 */
class FavoriteWallpaperManager(context: Context, val scheme: WallpaperScheme) {
    val items = ArrayList<String>()
    var index: Int = -1
    val listener: PreferenceBooleanListener

    init {
        val stored = PreferencesHelper.getPreferences(context, scheme).getStringSet(KEY_LIST, null)
        if (stored != null) {
            for (path in stored) {
                if (AssetCache(context).findAsset(path, ".wrf") != null) {
                    items.add(path)
                } else {
                    WallpaperUtils.logWarning(TAG, "there is no such wallpaper $path")
                }
            }
        }
        index = PreferencesHelper.getIntInScheme(context, scheme, KEY_INDEX, -1)
        if (items.size <= index || (stored != null && stored.size != items.size)) {
            // A dropped path or an index past the end resets the rotation.
            index = -1
            PreferencesHelper.getEditor(context, scheme).putStringSet(KEY_LIST, HashSet(items)).commit()
            PreferencesHelper.putIntInScheme(context, scheme, KEY_INDEX, -1)
        }
        WallpaperUtils.logInfo(TAG, "Loaded favorite wallpapers for $scheme (idx$index, size${items.size})")
        listener = PreferenceBooleanListener(AnimationType.FAVORITES_WALLPAPER, MultiActionConsumer(1, this, context))
        FeatureManager(context, 7).addFeatureListener(listener)
    }

    fun removeFavorite(context: Context, schemeToBeRemovedFrom: WallpaperScheme, path: String) {
        index = -1
        PreferencesHelper.putIntInScheme(context, scheme, KEY_INDEX, -1)
        items.remove(path)
        Collections.shuffle(items)
        PreferencesHelper.getEditor(context, schemeToBeRemovedFrom).putStringSet(KEY_LIST, HashSet(items)).commit()
        WallpaperUtils.logInfo(TAG, "removed ${File(path).nameWithoutExtension} for $schemeToBeRemovedFrom")
        applyChanges(context)
    }

    /** Schedules the next favourite (or cancels the schedule when the feature is off or there are none). */
    fun applyChanges(context: Context) {
        if (!FeatureManager(context, 7).isFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true)) {
            cancelScheduledChange(context)
            return
        }
        if (items.isEmpty()) {
            WallpaperUtils.logInfo(TAG, "no favorites for $scheme.")
            return
        }
        val time = Calendar.getInstance()
        time.timeInMillis = System.currentTimeMillis()
        val weekday = PreferencesHelper.getIntInScheme(context, scheme, "favorites_period_weekly", 0)
        if (weekday > 0) {
            time.set(Calendar.DAY_OF_WEEK, weekday)
        }
        time.set(Calendar.HOUR_OF_DAY, PreferencesHelper.getIntInScheme(context, scheme, "favorites_period_hour", 5))
        time.set(Calendar.MINUTE, PreferencesHelper.getIntInScheme(context, scheme, "favorites_period_minute", 0))
        time.set(Calendar.SECOND, 0)
        if (System.currentTimeMillis() > time.timeInMillis) {
            time.add(if (weekday > 0) Calendar.WEEK_OF_MONTH else Calendar.DAY_OF_YEAR, 1)
        }
        cancelScheduledChange(context)
        index = (index + 1) % items.size
        PreferencesHelper.putIntInScheme(context, scheme, KEY_INDEX, index)
        val path = items[index]
        val intent = Intent(context, WallpaperChangeReceiver::class.java)
            .putExtra("scheme", scheme.key)
            .putExtra("file_path", path)
            .putExtra("applyType", ApplyFlag.HOME_AND_LOCK.value)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, time.timeInMillis, pendingIntent(context, intent))
        WallpaperUtils.logInfo(TAG, "scheduled next wallpaper for $scheme -> $path at ${time.time}")
    }

    fun cancelScheduledChange(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent(context, Intent(context, WallpaperChangeReceiver::class.java)))
        WallpaperUtils.logInfo(TAG, "cancel pending wallpaper change for $scheme.")
    }

    /** Same request code per scheme, so a new schedule replaces the old one. */
    private fun pendingIntent(context: Context, intent: Intent): PendingIntent =
        PendingIntent.getBroadcast(context, scheme.ordinal + 100, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)

    companion object {
        private const val TAG = "FavoriteWallpaperManager"
        private const val KEY_LIST = "favorites_wallpaper_list"
        private const val KEY_INDEX = "favorites_wallpaper_index"

        /** The favourites of the main screen's scheme, made by [forScheme]. */
        @JvmField
        var primaryInstance: FavoriteWallpaperManager? = null

        /** The favourites of the cover screen's scheme, made by [forScheme]. */
        @JvmField
        var secondaryInstance: FavoriteWallpaperManager? = null

        /** Stops [favorites] following the FAVORITES_WALLPAPER feature (ApplicationSettingActivity on destroy). */
        @JvmStatic
        fun unregisterListener(favorites: FavoriteWallpaperManager, context: Context) {
            FeatureManager(context, 7).removeFeatureListener(favorites.listener)
        }

        /** The favourites of [scheme]; one instance per screen, made again when the screen's scheme changes. */
        @JvmStatic
        fun forScheme(context: Context, scheme: WallpaperScheme): FavoriteWallpaperManager {
            val current = if (scheme.isCoverScreen()) secondaryInstance else primaryInstance
            if (current != null && current.scheme == scheme) {
                return current
            }
            current?.let { FeatureManager(context, 7).removeFeatureListener(it.listener) }
            val created = FavoriteWallpaperManager(context.applicationContext, scheme)
            if (scheme.isCoverScreen()) secondaryInstance = created else primaryInstance = created
            return created
        }
    }
}
