/*
 * Maps a version number to a Geometry2. It starts from computeCropTransform, multiplies that scale
 * by a factor of at most 1, and moves the translation by computeTouchPoint until isPointInside
 * accepts the result. Versions below 2 scan eight evenly spaced factors and take the first that
 * fits, while later versions bisect for twelve rounds. When nothing fits, the crop transform comes
 * back unchanged; otherwise that same object is mutated and returned.
 */
package editable.geometry

import android.graphics.PointF
import android.util.Size


import java.util.function.Function

import kotlin.math.min

class GeometryMapper(
    @JvmField val scaleLimit: Float,
    @JvmField val sourceSize: Size,
    @JvmField val targetSize: Size,
    @JvmField val anchor: PointF?,
    @JvmField val margin: Float,
    @JvmField val fitInside: Boolean
) : Function<Int, Geometry2> {

    override fun apply(version: Int): Geometry2 {
        return if (version < 2) {
            var newGeometry = computeCropTransform(scaleLimit, sourceSize, targetSize, anchor, margin)

            val imageRatio = sourceSize.width / sourceSize.height.toFloat()
            // This is the area ratio of target to source, folded into (0, 1] on the next line: a
            // 50x50 target on a 100x100 source gives 0.25, and so does a 200x200 target.
            val to = targetSize.width.toFloat() * targetSize.height / (sourceSize.width * sourceSize.height).toFloat()
            val from = if (to > 1f) 1 / to else to

            var newScale = newGeometry.scale
            var newTranslation = newGeometry.translation

            var checkTouch = drop@ { currentFrom: Float ->
                newScale = newGeometry.scale * currentFrom

                val touchPoint = computeTouchPoint(imageRatio, scaleLimit, newGeometry.scale, newScale, newGeometry.translation)
                newTranslation = PointF(newGeometry.translation.x + touchPoint.x * currentFrom, newGeometry.translation.y + touchPoint.y * currentFrom)

                isPointInside(imageRatio, scaleLimit, newScale, newTranslation)
            }

            var minFrom = from
            var maxFrom = 1f

            val steps = 8
            // There are eight candidates rising from `from` that never reach 1: with `from` at
            // 0.25 the step is 0.09375 and the last probe is 0.90625.
            var stepSize = (maxFrom - minFrom) / steps

            var done = false

            // Grow the scale step by step until the image touches the bounds.
            var currentFrom = minFrom
            for (step in 0 until steps) {
                done = checkTouch(currentFrom)

                if (done)
                    break
                currentFrom += stepSize
            }

            // newScale and newTranslation still hold the values of the probe that fitted, because
            // the loop breaks right after it.
            if (done) {
                newGeometry = newGeometry.apply {
                    scale = newScale
                    translation = newTranslation
                }
            }
            newGeometry
        } else {
            var newGeometry = computeCropTransform(scaleLimit, sourceSize, targetSize, anchor, margin)

            val imageRatio = sourceSize.width / sourceSize.height.toFloat()
            val widthRatio = targetSize.width.toFloat() / sourceSize.width
            val heightRatio = targetSize.height.toFloat() / sourceSize.height

            // Without fitInside this is the quotient of the two axis ratios; for a 200x100 source
            // and a 100x100 target, 0.5 / 1 gives 0.5.
            var fitRatio = widthRatio / heightRatio

            if (fitInside)
                fitRatio = min(widthRatio, heightRatio)

            // Folding the value below 1 lets it serve as the lower bound of the search range.
            if (fitRatio > 1f)
                fitRatio = 1 / fitRatio

            var newScale = newGeometry.scale
            var newTranslation = newGeometry.translation

            var minRatio = fitRatio
            var maxRatio = 1f

            var fitAchieved = false

            // One bisection step; fitAchieved stays set once any step fits.
            val updateAndCheck = { currentScale: Float ->
                newScale = newGeometry.scale * currentScale

                val touchPoint = computeTouchPoint(imageRatio, scaleLimit, newGeometry.scale, newScale, newGeometry.translation)
                newTranslation = PointF(newGeometry.translation.x + touchPoint.x * currentScale, newGeometry.translation.y + touchPoint.y * currentScale)

                if (isPointInside(imageRatio, scaleLimit, newScale, newTranslation)) {
                    maxRatio = currentScale
                    fitAchieved = true
                } else {
                    minRatio = currentScale
                }
            }

            val maxSteps = 12
            var currentStep = 0

            while (currentStep < maxSteps) {
                // Each probe halves the range, so after twelve the bracket is (1 - fitRatio) /
                // 4096 wide; the first probe is 0.75 when fitRatio is 0.5.
                updateAndCheck((minRatio + maxRatio) / 2)
                currentStep++
            }

            if (fitAchieved) {
                // The last probe may have failed, so the state is recomputed at maxRatio, the
                // smallest factor seen to fit.
                updateAndCheck(maxRatio)
                newGeometry = newGeometry.apply {
                    scale = newScale
                    translation = newTranslation
                }
            }

            newGeometry
        }
    }
}
