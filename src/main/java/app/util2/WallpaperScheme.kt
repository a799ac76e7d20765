package app.util2

/**
 * The preference stores of the app: one per wallpaper service (layered or transition, main or
 * sub screen) and three shared ones. [prefsName] names the store; [fileName] (also read as [key])
 * names the scheme in backup files and backup keys.
 */
enum class WallpaperScheme(
    val prefsName: String,
    private val subDisplay: Boolean = false,
    private val reloaded: Boolean = false,
) {
    DEFAULT("wonderland_default"),
    DEFAULT_SUB_SCREEN("wonderland_default_sub_screen", subDisplay = true),
    RELOADED_MAIN_SCREEN("wonderland_reloaded_main_screen", reloaded = true),
    RELOADED_SUB_SCREEN("wonderland_reloaded_sub_screen", subDisplay = true, reloaded = true),
    FEATURE("wonderland_feature"),
    TIPS("wonderland_tips"),
    INTERPROCESS("wonderland_interprocess");

    val fileName: String get() = prefsName
    val key: String get() = prefsName

    val isSubScreen: Boolean @JvmName("getIsSubScreen") get() = subDisplay

    fun isSubDisplay(): Boolean = subDisplay
    fun isSubScreen(): Boolean = subDisplay
    fun isSub(): Boolean = subDisplay
    fun isCoverScreen(): Boolean = subDisplay
    fun usesSubDisplay(): Boolean = subDisplay
    fun isReloaded(): Boolean = reloaded
    fun isWrf(): Boolean = reloaded

    companion object {
        /** The four schemes that belong to a wallpaper service. */
        val all: List<WallpaperScheme>
            get() = listOf(DEFAULT, DEFAULT_SUB_SCREEN, RELOADED_MAIN_SCREEN, RELOADED_SUB_SCREEN)

        /** The main-screen scheme of the layered (false) or transition (true) wallpaper. */
        fun fromReloaded(isReloaded: Boolean): WallpaperScheme =
            if (isReloaded) RELOADED_MAIN_SCREEN else DEFAULT

        /** The scheme the editor works in: the transition or layered one of the current display. */
        fun getDefaultScheme(isIcc: Boolean): WallpaperScheme = if (DisplayUtils.isSubDisplay()) {
            if (isIcc) RELOADED_SUB_SCREEN else DEFAULT_SUB_SCREEN
        } else {
            fromReloaded(isIcc)
        }

        fun findSchemeByFileName(fileName: String): WallpaperScheme? = entries.firstOrNull { it.fileName == fileName }

        fun fromName(name: String): WallpaperScheme? = entries.firstOrNull { it.key == name }
    }
}

/** The same schemes under the name that the preference helpers use. */
typealias PreferenceScheme = WallpaperScheme
