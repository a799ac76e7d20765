package wallpaper.motion

/**
 * Phase of a scene's focus animation: idle, moving to the AOD clock, or moving back to the original
 * position.
 */
enum class AnimationFinishCallback {
    READY,
    RUNNING_MOVE_TO_AOD,
    RUNNING_MOVE_TO_ORIGIN,
}
