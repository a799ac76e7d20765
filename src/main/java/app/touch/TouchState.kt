package app.touch

import android.content.Context
import android.view.ViewConfiguration
import app.service.ServiceState

/**
 * Pinch and drag tracking of the transition preview (TouchGestureListener): focus point, span and
 * angle at the start, last event and now, and whether a gesture is active. A gesture starts once
 * the span or the focus moves beyond the touch slop.
 */
class TouchState(context: Context, @JvmField val serviceState: ServiceState) {
    @JvmField var active = false
    @JvmField var span = 0f
    @JvmField var lastSpan = 0f
    @JvmField var startSpan = 0f
    @JvmField var currentX = 0f
    @JvmField var lastX = 0f
    @JvmField var startX = 0f
    @JvmField var currentY = 0f
    @JvmField var lastY = 0f
    @JvmField var startY = 0f
    @JvmField var angle = 0f
    @JvmField val spanSlop: Float
    @JvmField val slopSquared: Float

    init {
        val config = ViewConfiguration.get(context)
        spanSlop = config.scaledTouchSlop * 2f
        val slop = config.scaledTouchSlop.toFloat()
        slopSquared = slop * slop
    }
}
