package app.preview

/**
 * What one step of a preview loop shows: a transition from AOD to the lock screen or back, or a
 * hold on one of them. start/end are the scene time at the step's start and end (1 = AOD,
 * 0 = lock screen).
 */
enum class PreviewState(val start: Float, val end: Float) {
    AOD_TO_LOCK(1f, 0f),
    LOCK(0f, 0f),
    LOCK_TO_AOD(0f, 1f),
    AOD(1f, 1f)
}
