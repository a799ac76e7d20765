package app.transition.facade

/**
 * The switchable features. The order matters: FeatureManager.isFeatureSupported picks its check by
 * ordinal (0 needs a hinge sensor, 1 is always supported, 2 and 3 never, 4 needs an AOD display).
 * [prefKey] is the key in the FEATURE scheme, also used as the backup key ([key], [featureKey]).
 */
enum class AnimationType(val prefKey: String) {
    DYNAMIC_ANIMATION("dynamic_animation"),
    FAVORITES_WALLPAPER("favorites_wallpaper"),
    INTERACTIVE_ANIMATION("interactive_animation"),
    BREATHE_ANIMATION("breathe_animation"),
    AMBIENT_WALLPAPER("ambient_wallpaper");

    val key: String get() = prefKey
    val featureKey: String get() = prefKey
}
