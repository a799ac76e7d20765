package wallpaper.motion

/**
 * Phase of the landing (lock to AOD and back) animation. The order matters: the engine resumes a
 * landing only from RUNNING (ordinal 2).
 */
enum class LandingStatus {
    READY,
    DELAY,
    RUNNING,
    DONE,
}
