package app.settings.panel

/**
 * What changed in ColorManager's gradient stops.
 */
enum class ColorChangeType {
    COLOR_ADDED,
    COLOR_REMOVED,
    COLOR_CHANGED,
    ANGLE_CHANGED
}

/**
 * One change ColorManager.notifyChange pushes to its listeners: the stop index and colour it
 * concerns, and for ANGLE_CHANGED the angle in value (for added/removed stops, their position).
 */
class ColorChangeEvent(
    val type: ColorChangeType,
    val index: Int = 0,
    val color: Int = 0,
    var value: Float = 0f
)
