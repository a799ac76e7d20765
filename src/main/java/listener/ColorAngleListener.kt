package listener

import app.settings.panel.ColorManager
import dial.AngleChangeListener

/**
 * Passes the colour dial's angle on to the colour manager, which tells its layouts.
 */
class ColorAngleListener(@JvmField val context: ColorManager) : AngleChangeListener {
    override fun onAngleChanged(angle: Float) {
        context.updateGradientColors(angle)
    }
}
