package effect

import android.content.Context
import app.util2.WallpaperScheme
import com.samsung.android.wonderland.wallpaper.kotes.core.Scene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.RenderWorld
import touch.TouchMotion
import util.SetWallpaperIPCHelper
import wallpaper2.FeatureChangeCallback

/**
 * Owner of the touch motion of a wallpaper engine. It follows the feature switch through the FEATURE
 * preferences until the engine unregisters [featureListener].
 */
class TouchEffectController(val context: Context) {
    var renderWorld: RenderWorld? = null
    var scene: Scene? = null
    val motion = TouchMotion(context)
    val featureListener = FeatureChangeCallback(motion)

    init {
        SetWallpaperIPCHelper.registerListener(context, WallpaperScheme.FEATURE, featureListener)
    }
}
