/*
 * Handles pinch and drag on a preview image. It keeps its own zoom and offset and writes each
 * accepted change as a BackgroundState into the overlay (AOD) or background property of the view
 * model. Every candidate offset and scale is tested with fitsInBounds before it is published.
 * Candidates that fail are corrected or dropped, and only zoom values from 1 to maxZoom are
 * accepted.
 */
package app.settings.panel

import android.graphics.PointF
import app.layer2.GestureCallback
import app.scene2.BackgroundState

class PanZoomInteraction(
    private val imageAspect: Float,
    private val bitmapAspect: Float,
    private val controller: PreviewPanelController,
    private val maxZoom: Float,
    private var zoom: Float,
    private var offset: PointF,
    private val mode: Int,
) : GestureCallback {

    /**
     * Width of the image in units where its height is 1; fitsInBounds recomputes the same ratio.
     */
    private val aspectRatio = imageAspect / bitmapAspect

    override fun onScale(factor: Float) {
        var scale = zoom * factor
        if (scale <= maxZoom && scale >= 1.0f) {
            val rawOffset = PointF()
            // Shifts the offset in proportion to the zoom change around the point (aspectRatio/2,
            // 0.5). With aspectRatio 1, offset (0,0), zoom 1 and factor 2 (scale 2), both
            // components become -(0-0.5)/2*(1-2) = -0.25.
            rawOffset.x = -(offset.x - aspectRatio * 0.5f) / scale * (zoom - scale)
            rawOffset.y = -(offset.y - 0.5f) / scale * (zoom - scale)

            if (fitsInBounds(add(offset, rawOffset), scale)) {
                zoom *= factor
                offset = add(offset, rawOffset)
                publish(offset, zoom)
            } else {
                // shift the offset so that the view stays inside the image
                val maxX = aspectRatio

                val topLeftX = -offset.x / scale
                val topLeftY = -offset.y / scale
                val topRightX = (maxX - offset.x) / scale
                val topRightY = (1f - offset.y) / scale

                // Works from the pre-scale offset and puts each axis exactly on the edge of the
                // allowed range at the new scale. Past the right edge, x becomes aspectRatio -
                // scale; past the left edge, it becomes 0. If even that fails the test, the pinch
                // is ignored and zoom is unchanged.
                val adjact = if (topRightX > 1f)
                    (topRightX - 1f) * scale
                else if (topLeftX < 0f)
                    topLeftX * scale
                else
                    0f

                val opposite = if (topRightY > 1f)
                    (topRightY - 1f) * scale
                else if (topLeftY < 0f)
                    topLeftY * scale
                else
                    0f

                val alternative = PointF(adjact, opposite)
                if (fitsInBounds(add(offset, alternative), scale)) {
                    zoom *= factor
                    offset = add(offset, alternative)
                    publish(offset, zoom)
                }
            }
        }
    }

    override fun onScroll(delta: PointF) {
        // Tries the full move first, then the horizontal-only move held in dY, then the
        // vertical-only move held in eD. A diagonal drag blocked on one axis therefore still
        // slides along the other. If none fits, the offset stays.
        val dX = add(offset, delta)
        val eD = add(offset, PointF(0f, delta.y))

        val dY = add(offset, PointF(delta.x, 0f))
        if (fitsInBounds(dX, zoom)) {
            offset = dX
            publish(dX, zoom)
            return
        }
        if (fitsInBounds(dY, zoom)) {
            offset = dY
            publish(dY, zoom)
            return
        }
        if (fitsInBounds(eD, zoom)) {
            offset = eD
            publish(eD, zoom)
        }
    }

    /**
     * Solving the four checks gives the allowed range x in [maxX - scale, 0] and y in [1 - scale,
     * 0]. At scale 1 with maxX 1, only (0,0) passes; at scale 2, both coordinates may range over
     * [-1, 0].
     */
    fun fitsInBounds(point: PointF, scale: Float): Boolean {
        val maxX = imageAspect / bitmapAspect

        val left = -point.x
        val top = -point.y
        val right = maxX - point.x
        val bottom = 1f - point.y

        val viewRight = right / scale
        val viewLeft = left / scale
        val viewTop = top / scale
        val viewBottom = bottom / scale

        return viewLeft >= 0f && viewTop >= 0f && viewRight <= 1f && viewBottom <= 1f
    }

    fun publish(offset: PointF, scale: Float) {
        val state = BackgroundState(scale, offset.x, offset.y)
        // MODE_AOD writes the overlay property; MODE_BACKGROUND and any other value write the
        // background property.
        when (mode) {
            MODE_AOD -> controller.viewModel.state.overlayProperty.value = state
            else -> controller.viewModel.state.backgroundProperty.value = state
        }
    }

    companion object {
        const val MODE_AOD = 0
        const val MODE_BACKGROUND = 1

        private fun add(point: PointF, delta: PointF): PointF =
            PointF(point.x + delta.x, point.y + delta.y)
    }
}
