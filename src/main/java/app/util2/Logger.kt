/*
 * Forwards thirteen logging names to only four WallpaperUtils levels, so several names print
 * identically and changing one helper changes every alias mapped to it.
 */
package app.util2

/**
 * The app's log calls under their short names; each goes through [WallpaperUtils]'s helpers, so
 * every line carries the app's tag prefix.
 */
object Logger {
    /**
     * The long names logInfo and logError call the same helpers as info, i and error, e.
     */
    @JvmStatic fun logInfo(tag: String, msg: String?) { WallpaperUtils.logInfo(tag, msg) }
    @JvmStatic fun logError(tag: String, msg: String?) { WallpaperUtils.logError(tag, msg) }
    @JvmStatic fun info(tag: String, msg: String?) { WallpaperUtils.logInfo(tag, msg) }
    @JvmStatic fun warn(tag: String, msg: String?) { WallpaperUtils.logWarning(tag, msg) }
    @JvmStatic fun error(tag: String, msg: String?) { WallpaperUtils.logError(tag, msg) }
    @JvmStatic fun debug(tag: String, msg: String?) { WallpaperUtils.logDebug(tag, msg) }
    /**
     * Verbose has no level of its own here; it logs at debug, like debug and d.
     */
    @JvmStatic fun verbose(tag: String, msg: String?) { WallpaperUtils.logDebug(tag, msg) }
    @JvmStatic fun d(tag: String, msg: String?) { WallpaperUtils.logDebug(tag, msg) }
    @JvmStatic fun i(tag: String, msg: String?) { WallpaperUtils.logInfo(tag, msg) }
    @JvmStatic fun w(tag: String, msg: String?) { WallpaperUtils.logWarning(tag, msg) }
    @JvmStatic fun e(tag: String, msg: String?) { WallpaperUtils.logError(tag, msg) }
    /**
     * g logs at info and c at error, the same as i and e.
     */
    @JvmStatic fun g(tag: String, msg: String?) { WallpaperUtils.logInfo(tag, msg) }
    @JvmStatic fun c(tag: String, msg: String?) { WallpaperUtils.logError(tag, msg) }
}
