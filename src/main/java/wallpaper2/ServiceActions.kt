package wallpaper2

import android.content.Context
import android.os.PowerManager
import app.util2.ApplyFlag
import app.util2.WallpaperServiceUtils
import app.util2.WallpaperUtils

/**
 * Service-side helpers the wallpaper services and engines share: which targets a service is applied
 * to, and short wake locks (tag, timeout) that keep a transition or reset alive.
 */
object ServiceActions {
    private const val TAG = "ServiceActions"

    /**
     * The targets (home, lock or both) this service's scheme is currently applied to. A service that
     * is applied to neither is reported as home and lock.
     */
    @JvmStatic
    fun getApplyFlag(host: WallpaperEngineHost): ApplyFlag {
        val context = host.context
        val scheme = host.loader
        val onHome = WallpaperServiceUtils.getActiveScheme(context, scheme.isSubDisplay(), ApplyFlag.HOME_ONLY) == scheme
        val onLock = WallpaperServiceUtils.getActiveScheme(context, scheme.isSubDisplay(), ApplyFlag.LOCK_ONLY) == scheme
        return when {
            onHome && !onLock -> ApplyFlag.HOME_ONLY
            onLock && !onHome -> ApplyFlag.LOCK_ONLY
            else -> ApplyFlag.HOME_AND_LOCK
        }
    }

    @JvmStatic
    fun onServiceCreated(host: WallpaperEngineHost) {
        WallpaperUtils.logInfo(TAG, "service created for ${host.loader}")
    }

    /** Keeps the device awake briefly while the wallpaper resumes after waking up. */
    @JvmStatic
    fun onWakingUp(context: Context) {
        acquire(context, "WakingUp", 1200L)
    }

    /** Holds the service awake for timeoutMs under the given tag. */
    @JvmStatic
    fun acquire(context: Context, tag: String, timeoutMs: Long) {
        val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager? ?: return
        try {
            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "wonderland:$tag").acquire(timeoutMs)
        } catch (e: SecurityException) {
            WallpaperUtils.logError(TAG, "acquire($tag) failed: $e")
        }
    }
}
