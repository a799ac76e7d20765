package app.util2

/**
 * How a backed-up active wallpaper is restored, by the fold types of the backup device and this
 * one: main screen to main screen only, main to sub only, sub to main only, or each to its own.
 */
enum class RestoreRule {
    MAIN_TO_MAIN_ONLY,
    MAIN_TO_SUB_ONLY,
    SUB_TO_MAIN_ONLY,
    ONE_TO_ONE,
}
