package app.theme

import android.content.Context
import android.content.Intent
import app.util2.DisplayUtils

/**
 * Whether backgrounds can be picked from the theme app (com.samsung.android.themedesigner), which
 * the background-type panel's image option and the layer wizard open with the action
 * "com.samsung.android.themedesigner.choose_wallpaper".
 */
object ThemeSupport {
    private const val CHOOSE_WALLPAPER_ACTION = "com.samsung.android.themedesigner.choose_wallpaper"

    /** The theme app does not run on the cover (sub) display, so the option is off there. */
    @JvmStatic
    fun isDisabled(): Boolean = DisplayUtils.isSubDisplay()

    /** True when an installed activity answers the theme app's choose-wallpaper action. */
    @JvmStatic
    fun isSupported(context: Context): Boolean =
        Intent(CHOOSE_WALLPAPER_ACTION).resolveActivity(context.packageManager) != null
}
