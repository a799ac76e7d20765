package wallpaper.settings.glow

/**
 * Which of the two thumbs of a range seek bar a value belongs to.
 */
enum class ProgressType {
    PROGRESS,
    SECONDARY_PROGRESS,
}
