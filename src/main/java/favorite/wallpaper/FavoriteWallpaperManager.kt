/*
 * Serves three unrelated roles, chosen by the constructor, that reuse the same four fields: a
 * per-scheme rotation of favorite wallpapers, a wrapper around a Paint, and a stream-to-bitmap
 * decoder. In the wallpaper role the constructor loads and prunes the saved path list,
 * scheduleNextChange advances the saved index and sets an alarm whose broadcast carries the next
 * path, and removeFavorite and cancelScheduledChange edit that list or clear that alarm. In the
 * Paint role the setters forward converted values to the Paint. In the decoder role e reads
 * orientation and bounds, picks a power-of-two sample size, decodes, rotates and hands borrowed
 * buffers and options back to shared pools. Methods cast the fields to their own role's types, so
 * calling one on an instance built by another constructor fails at that cast.
 */
package favorite.wallpaper

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Paint
import android.util.Log
import app.project.AssetCache
import app.storage.prefs.FeatureManager
import app.transition.facade.AnimationType
import app.transition.facade.PreferenceBooleanListener
import app.util2.PreferencesHelper
import app.util2.WallpaperScheme
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.utils.WallpaperChangeReceiver
import wallpaper2.MultiActionConsumer
import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.Calendar
import java.util.Collections
import kotlin.math.round

class FavoriteWallpaperManager : g3.d_2 {
    /**
     * Holds the WallpaperScheme, the Paint or the decoder object from q3.d_2.m, depending on the
     * constructor used.
     */
    @JvmField
    val target: Any?
    @JvmField
    var data: Any? = null
    /**
     * Holds the current favorite position (-1 before the first scheduled change), the last blend
     * mode set on the Paint, or the decode format.
     */
    @JvmField
    var index: Int = 0
    /**
     * Holds the feature listener registered by the favorites constructor, or the bitmap pool for
     * the decoder.
     */
    @JvmField
    var extra: Any? = null

    /**
     * Keeps only saved paths whose asset can still be found. If any were dropped, it rewrites the
     * saved set and resets the index. For example, 4 saved paths with one missing leaves 3
     * favorites, so the set is rewritten and the index becomes -1.
     */
    constructor(context: Context, wallpaperScheme: WallpaperScheme) {
        this.target = wallpaperScheme
        val favorites = ArrayList<String>()
        this.data = favorites
        this.index = -1
        val storedPaths = PreferencesHelper.getPreferences(context, wallpaperScheme).getStringSet("favorites_wallpaper_list", null)
        val storedCount: Int
        if (storedPaths != null) {
            favorites.clear()
            storedCount = storedPaths.size
            for (path in storedPaths) {
                if (AssetCache(context).findAsset(path, ".wrf") != null) {
                    favorites.add(path)
                } else {
                    WallpaperUtils.logWarning("FavoriteWallpaperManager", "there is no such wallpaper " + path)
                }
            }
        } else {
            storedCount = 0
        }
        // A saved index equal to or past the list size is rejected: index 3 with 3 favorites is
        // reset to -1 and saved.
        this.index = PreferencesHelper.getIntInScheme(context, wallpaperScheme, "favorites_wallpaper_index", -1)
        if (favorites.size <= this.index) {
            WallpaperUtils.logError("FavoriteWallpaperManager", "loaded invalid index. reset index")
            this.index = -1
            PreferencesHelper.putIntInScheme(context, wallpaperScheme, "favorites_wallpaper_index", -1)
        }
        val names = ArrayList<String>()
        for (next in favorites) {
            var name = File(next).name
            // Strip the file extension
            val dotIndex = o8.g_2.f0(name, '.', 0, 6)
            // A result of -1 leaves the whole file name as the logged name.
            if (dotIndex != -1) {
                name = name.substring(0, dotIndex)
            }
            names.add(name)
        }
        val loadedIndex = this.index
        val size = favorites.size
        WallpaperUtils.logInfo("FavoriteWallpaperManager", "Loaded favorite wallpapers for " + wallpaperScheme + " (idx" + loadedIndex + ", size" + size + ") " + L6.r_2.C0(names, ",", null, null, null, 62))
        // storedCount is the size of the saved set, so any path dropped during the asset check
        // makes the two counts differ.
        if (storedCount != favorites.size) {
            WallpaperUtils.logInfo("FavoriteWallpaperManager", "reset data because there was invalid wallpapers. (data count was " + storedCount + ", but loaded " + favorites.size + " items)")
            val validPaths = L6.r_2.b1(favorites)
            PreferencesHelper.getEditor(context, wallpaperScheme).putStringSet("favorites_wallpaper_list", validPaths).commit()
            this.index = -1
            PreferencesHelper.putIntInScheme(context, wallpaperScheme, "favorites_wallpaper_index", -1)
        }
        // The listener is kept in extra so that unregisterListener can later remove this same
        // object from FeatureManager.
        val listener = PreferenceBooleanListener(AnimationType.FAVORITES_WALLPAPER, MultiActionConsumer(1, this, context))
        FeatureManager(context, 7).addFeatureListener(listener)
        this.extra = listener
    }

    constructor(paint: Paint) {
        this.target = paint
        // Starting at 3 means a first setBlendMode2(3) changes nothing on the Paint.
        this.index = 3
    }

    constructor(bitmapPool: j3.a_2, decodeFormat: Int) {
        this.target = q3.d_2.m
        this.extra = bitmapPool
        this.index = decodeFormat
    }

    fun cancelScheduledChange(context: Context) {
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val wallpaperScheme = this.target as WallpaperScheme
        val intent = Intent(context, WallpaperChangeReceiver::class.java)
        // Uses the same receiver component and request code (scheme ordinal + 100, e.g. 100 for
        // ordinal 0) as scheduleNextChange. PendingIntent matching ignores extras, so this finds
        // the alarm set there.
        val broadcast = PendingIntent.getBroadcast(context, wallpaperScheme.ordinal + 100, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        alarmManager.cancel(broadcast)
        WallpaperUtils.logInfo("FavoriteWallpaperManager", "cancel pending wallpaper change for " + wallpaperScheme + ". ")
    }

    fun removeFavorite(context: Context, wallpaperSchemeToBeRemovedFrom: WallpaperScheme, path: String) {
        @Suppress("UNCHECKED_CAST")
        val favorites = this.data as ArrayList<String>
        // The stripped name is used only in the log message.
        var name = File(path).name
        val dotIndex = o8.g_2.f0(name, '.', 0, 6)
        if (dotIndex != -1) {
            name = name.substring(0, dotIndex)
        }
        // The index goes back to -1 before the shuffle, so the following scheduleNextChange moves
        // it to 0 and picks the first path in the new order.
        this.index = -1
        PreferencesHelper.putIntInScheme(context, this.target as WallpaperScheme, "favorites_wallpaper_index", -1)
        // If the path is not in the list, nothing is removed, but the list is still shuffled,
        // saved and rescheduled.
        favorites.remove(path)
        Collections.shuffle(favorites)
        PreferencesHelper.getEditor(context, wallpaperSchemeToBeRemovedFrom).putStringSet("favorites_wallpaper_list", L6.r_2.b1(favorites)).commit()
        WallpaperUtils.logInfo("FavoriteWallpaperManager", "removed " + name + " for " + wallpaperSchemeToBeRemovedFrom)
        scheduleNextChange(context)
    }

    /**
     * Scales a 0..1 alpha to 0..255; ties round to even, so 0.5 gives 127.5, which becomes 128.
     */
    fun setAlpha2(alpha: Float) {
        (this.target as Paint).setAlpha(round(alpha * 255.0f).toInt())
    }

    /**
     * Returns null when decoding yields no bitmap. Every borrowed array, stream wrapper and
     * Options object is handed back in the finally block, even when an exception is thrown.
     */
    override fun e(width: Int, height: Int, source: Any): i3.i_2? {
        var requestedWidth = width
        var requestedHeight = height
        val stream = source as InputStream
        val downsampler = this.target as q3.d_2
        val bitmapPool = this.extra as j3.a_2
        val decodeFormat = this.index
        val byteArrayPool = D3.a_2.b
        val bytesForOptions = byteArrayPool.a()
        val bytesForStream = byteArrayPool.a()
        // Reuses a pooled Options object when one is available; a new one is reset first so it
        // starts from the same defaults as pooled ones.
        val options: BitmapFactory.Options = synchronized(q3.d_2::class.java) {
            val pooled = synchronized(q3.d_2.l) {
                q3.d_2.l.poll() as BitmapFactory.Options?
            }
            pooled ?: BitmapFactory.Options().also { resetOptions(it) }
        }
        val bufferedStream = q3.m_2(stream, bytesForStream)
        val pooledStream = synchronized(D3.c_2.n) {
            D3.c_2.n.poll() as D3.c_2?
        }
        val exceptionStream = pooledStream ?: D3.c_2()
        exceptionStream.l = bufferedStream
        val markStream = D3.f_2(exceptionStream)
        try {
            // Sets the read limit for mark, so the header read below can be undone by reset before
            // the image itself is decoded.
            exceptionStream.mark(5242880)
            // Read the EXIF orientation, then rewind so the image itself can be decoded
            val orientation = try {
                q3.k_2(exceptionStream).a()
            } catch (e: IOException) {
                if (Log.isLoggable("Downsampler", 5)) {
                    Log.w("Downsampler", "Cannot determine the image orientation from header", e)
                }
                // An unreadable header counts as orientation 0, which maps to no rotation below.
                0
            } finally {
                try {
                    exceptionStream.reset()
                } catch (e: IOException) {
                    if (Log.isLoggable("Downsampler", 5)) {
                        Log.w("Downsampler", "Cannot reset the input stream", e)
                    }
                }
            }
            options.inTempStorage = bytesForOptions
            // With inJustDecodeBounds set, outWidth and outHeight are read afterward as the source
            // size, and the flag is cleared for the real decode.
            options.inJustDecodeBounds = true
            q3.d_2.a(markStream, bufferedStream, options)
            options.inJustDecodeBounds = false
            val inWidth = options.outWidth
            val inHeight = options.outHeight
            // These are EXIF orientation values: 3 and 4 turn the image by 180 degrees, 5 to 8 by
            // 90 or 270, and anything else means no turn.
            val degrees = when (orientation) {
                3, 4 -> 180
                5, 6 -> 90
                7, 8 -> 270
                else -> 0
            }
            // Int.MIN_VALUE for either requested side means that side keeps the source size.
            if (requestedHeight == Int.MIN_VALUE) {
                requestedHeight = inHeight
            }
            if (requestedWidth == Int.MIN_VALUE) {
                requestedWidth = inWidth
            }
            // For a 90 or 270 degree turn the source width and height are swapped, so the sample
            // size is measured against the image as it will be shown.
            val exactSampleSize = if (degrees != 90 && degrees != 270) {
                downsampler.c(inWidth, inHeight, requestedWidth, requestedHeight)
            } else {
                downsampler.c(inHeight, inWidth, requestedWidth, requestedHeight)
            }
            // Rounds down to a power of two with a floor of 1: an exact value of 6 gives 4, and 0
            // gives 1.
            val sampleSize = Math.max(1, if (exactSampleSize == 0) 0 else Integer.highestOneBit(exactSampleSize))
            var bitmap: Bitmap? = q3.d_2.b(markStream, bufferedStream, options, bitmapPool, inWidth, inHeight, sampleSize, decodeFormat)
            val streamException = exceptionStream.m
            // A failure recorded on the wrapping stream during decoding is thrown instead of
            // returning a partial result.
            if (streamException != null) {
                throw RuntimeException(streamException)
            }
            if (bitmap != null) {
                val rotatedBitmap = g1.l.N(bitmap, bitmapPool, orientation)
                // When rotation produced a new bitmap, the original is recycled unless the pool
                // accepts it.
                if (!bitmap.equals(rotatedBitmap) && !bitmapPool.d(bitmap)) {
                    bitmap.recycle()
                }
                bitmap = rotatedBitmap
            }
            return if (bitmap == null) null else q3.b_2(bitmap, this.extra as j3.a_2)
        } finally {
            byteArrayPool.b(bytesForOptions)
            byteArrayPool.b(bytesForStream)
            // Both stream references are cleared before the wrapper returns to the pool, so a
            // pooled wrapper keeps no stream alive.
            exceptionStream.m = null
            exceptionStream.l = null
            synchronized(D3.c_2.n) {
                D3.c_2.n.offer(exceptionStream)
            }
            resetOptions(options)
            synchronized(q3.d_2.l) {
                q3.d_2.l.offer(options)
            }
        }
    }

    /**
     * Puts an Options object back to fixed defaults, with inMutable true. It runs both on a
     * freshly made object and before every return to the pool.
     */
    private fun resetOptions(options: BitmapFactory.Options) {
        options.inTempStorage = null
        options.inDither = false
        options.inScaled = false
        options.inSampleSize = 1
        options.inPreferredConfig = null
        options.inJustDecodeBounds = false
        options.outWidth = 0
        options.outHeight = 0
        options.outMimeType = null
        options.inBitmap = null
        options.inMutable = true
    }

    fun setBlendMode2(blendMode: Int) {
        // Skips the Paint call when the mode has not changed.
        if (this.index != blendMode) {
            this.index = blendMode
            (this.target as Paint).setBlendMode(p0.z_2.p(blendMode))
        }
    }

    fun setColor2(color: Long) {
        (this.target as Paint).setColor(p0.z_2.s(color))
    }

    override fun getId(): String {
        // Builds the id once and caches it in data. Index 2, for example, appends
        // "PREFER_ARGB_8888", while any index other than 1, 2 or 3 throws.
        if ((this.data as String?) == null) {
            val builder = StringBuilder("StreamBitmapDecoder.com.bumptech.glide.load.resource.bitmap").append((this.target as q3.d_2).getId())
            val formatName = when (this.index) {
                1 -> "ALWAYS_ARGB_8888"
                2 -> "PREFER_ARGB_8888"
                3 -> "PREFER_RGB_565"
                else -> throw NullPointerException()
            }
            this.data = builder.append(formatName).toString()
        }
        return this.data as String
    }

    fun setColorFilter2(colorFilter: p0.i_2?) {
        // Keeps the given filter wrapper in data and passes its a field to the Paint, or null when
        // no filter is given.
        this.data = colorFilter
        (this.target as Paint).setColorFilter(colorFilter?.a)
    }

    /**
     * Style 1 means STROKE and any other value means FILL.
     */
    fun setStyle2(style: Int) {
        (this.target as Paint).setStyle(if (style == 1) Paint.Style.STROKE else Paint.Style.FILL)
    }

    fun scheduleNextChange(context: Context) {
        val wallpaperScheme = this.target as WallpaperScheme
        @Suppress("UNCHECKED_CAST")
        val favorites = this.data as ArrayList<String>
        // When the feature is off, this skips scheduling and cancels any pending change instead.
        if (FeatureManager(context, 7).isFeatureEnabled(AnimationType.FAVORITES_WALLPAPER, true)) {
            if (favorites.size == 0) {
                WallpaperUtils.logInfo("FavoriteWallpaperManager", "no favorites for " + wallpaperScheme + ".")
                return
            }
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            val instance = Calendar.getInstance()
            instance.setTimeInMillis(System.currentTimeMillis())
            // Weekday 0 (the default) means a daily change. A positive value is a Calendar day,
            // where 1 is Sunday, and makes the change weekly.
            val weekday = PreferencesHelper.getIntInScheme(context, wallpaperScheme, "favorites_period_weekly", 0)
            val hour = PreferencesHelper.getIntInScheme(context, wallpaperScheme, "favorites_period_hour", 5)
            val minute = PreferencesHelper.getIntInScheme(context, wallpaperScheme, "favorites_period_minute", 0)
            if (weekday > 0) {
                instance.set(Calendar.DAY_OF_WEEK, weekday)
            }
            instance.set(Calendar.HOUR_OF_DAY, hour)
            instance.set(Calendar.MINUTE, minute)
            instance.set(Calendar.SECOND, 0)
            // Move to the next period if the scheduled time has already passed
            if (System.currentTimeMillis() > instance.getTimeInMillis()) {
                if (weekday > 0) {
                    instance.add(Calendar.WEEK_OF_MONTH, 1)
                } else {
                    instance.add(Calendar.DAY_OF_YEAR, 1)
                }
            }
            // Any older alarm for this scheme is cleared before the new one is set.
            cancelScheduledChange(context)
            val str = if (favorites.size == 0) "" else {
                // The index wraps around: with 3 favorites, index 2 goes to 0, and the initial -1
                // goes to 0.
                this.index = (this.index + 1) % favorites.size
                PreferencesHelper.putIntInScheme(context, wallpaperScheme, "favorites_wallpaper_index", this.index)
                favorites.get(this.index)
            }
            val intent = Intent(context, WallpaperChangeReceiver::class.java)
            intent.putExtra("scheme", wallpaperScheme.key)
            intent.putExtra("file_path", str)
            intent.putExtra("applyType", 3)
            val broadcast = PendingIntent.getBroadcast(context, wallpaperScheme.ordinal + 100, intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
            // Type 0 is RTC_WAKEUP, so the wall-clock trigger can wake the device and may still
            // fire in idle mode.
            alarmManager.setAndAllowWhileIdle(0, instance.getTimeInMillis(), broadcast)
            WallpaperUtils.logInfo("FavoriteWallpaperManager", "scheduled next wallpaper for " + wallpaperScheme + " -> " + str + " at " + instance.getTime())
            return
        }
        cancelScheduledChange(context)
    }

    companion object {
        @JvmField
        var primaryInstance: FavoriteWallpaperManager? = null
        @JvmField
        var secondaryInstance: FavoriteWallpaperManager? = null

        @JvmStatic
        fun unregisterListener(favoriteWallpaperManager: FavoriteWallpaperManager, context: Context) {
            val listener = favoriteWallpaperManager.extra as PreferenceBooleanListener?
            if (listener != null) {
                FeatureManager(context, 7).removeFeatureListener(listener)
            }
        }
    }
}
