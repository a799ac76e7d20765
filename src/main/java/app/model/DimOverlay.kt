/*
 * Builds two translucent black bands, one along the top edge and one along the bottom edge, each
 * 5% of the container height. init creates both ColorLayers and gives them the container's nexus
 * context. createBounds places a band in container pixels and converts it to centred layer
 * coordinates. createColorArray supplies four colours per band: the first two are dark for the top
 * band, the last two for the bottom band.
 */
package app.model

import android.graphics.Color
import android.graphics.Rect
import app.texture.ColorLayer
import app.surface.ContainerState

class DimOverlay(val commonData: ContainerState) {

    /**
     * With a container height of 2400 this is 120 px.
     */
    val dimHeight: Int = (commonData.height * 0.05f).toInt()
    val topLayer: ColorLayer
    val bottomLayer: ColorLayer

    fun createBounds(type: Int): Rect {
        return if (type == 0) {
            fitRectToSize(commonData.width, commonData.height, Rect(0, 0, commonData.width, dimHeight))
        } else {
            fitRectToSize(
                commonData.width,
                commonData.height,
                Rect(0, commonData.height - dimHeight, commonData.width, commonData.height)
            )
        }
    }

    /**
     * Moves a rect given in container pixels (origin top-left, y down) into layer coordinates
     * (origin at the centre, y up), so top stays above bottom.
     */
    private fun fitRectToSize(width: Int, height: Int, rect: Rect): Rect {
        // For a 1080x2400 container, the top band Rect(0, 0, 1080, 120) becomes (-540, 1200, 540,
        // 1080).
        return Rect(rect.left - width / 2, height / 2 - rect.top, rect.right - width / 2, height / 2 - rect.bottom)
    }

    companion object {
        /**
         * Black at alpha 40 out of 255.
         */
        val DIM_COLOR = Color.argb(40, 0, 0, 0)

        fun createColorArray(type: Int): IntArray {
            val color = DIM_COLOR
            return if (type == 0) {
                intArrayOf(color, color, Color.TRANSPARENT, Color.TRANSPARENT)
            } else {
                intArrayOf(Color.TRANSPARENT, Color.TRANSPARENT, color, color)
            }
        }
    }

    init {
        val topBounds = createBounds(0)
        val topColors = createColorArray(0)
        val nexusContext = commonData.nexusContext
        topLayer = ColorLayer(topColors, topBounds).apply {
            setNexusContext(nexusContext)
            onCreate()
        }

        val bottomBounds = createBounds(1)
        val bottomColors = createColorArray(1)
        bottomLayer = ColorLayer(bottomColors, bottomBounds).apply {
            setNexusContext(nexusContext)
            onCreate()
        }
    }
}
