package hiddenapi

import android.app.WallpaperManager
import java.lang.reflect.Method

/** Hidden WallpaperManager methods, looked up once; null where the platform lacks them. */
object WallpaperMethods {
    @JvmField
    val setWallpaperComponentWithFlags: Method? = find(
        "setWallpaperComponentWithFlags", Int::class.javaPrimitiveType!!, Int::class.javaPrimitiveType!!
    )

    private fun find(name: String, vararg parameterTypes: Class<*>): Method? = try {
        WallpaperManager::class.java.getMethod(name, *parameterTypes)
    } catch (e: Exception) {
        null
    }
}
