package wallpaper2

import com.samsung.android.wonderland.wallpaper.service.WonderLandWallpaperReloadedService
import kotlin.jvm.internal.Ref

/**
 * What the landing animation listeners need from the engine that started a landing: the engine and
 * its service, the landing duration (shared, so a later change is seen) and the direction. A landing
 * towards the AOD (toAod) runs while the display goes off.
 */
class LandingHost(
    @JvmField val engine: WonderLandEngine,
    @JvmField val service: WonderLandWallpaperReloadedService,
    @JvmField val timing: Ref.LongRef,
    @JvmField val toAod: Boolean,
) {
    val displayOff: Boolean
        get() = toAod
}
