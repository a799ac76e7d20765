/*
 * Computes the translation and scale that place a wallpaper image on the display, and adapts them
 * when the display size changes. In these units the view spans
 * 0..displayAspectRatio/imageAspectRatio across and 0..1 down, and an image point is (p −
 * translation) / scale. newGeometryPreservedFocus carries an old geometry to a new aspect ratio.
 * getBestGeometry and getBestGeometryLegacy start from that result and search for a smaller scale,
 * recentred by adjustTransByScaleAlongCenter, that isInnerBoundary still accepts. All math is
 * Float, so zero sizes produce Infinity or NaN rather than exceptions.
 */
package com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.utils

import android.graphics.PointF
import android.util.Size

/**
 * Both properties are var and PointF is mutable, so copy() shares the same PointF until one side
 * replaces it.
 */
data class Geometry(var translation: PointF = PointF(), var scale: Float = 1.0f) {

    companion object {
        /**
         * Builds a geometry for the new display size that preserves the current focused position
         * on the wallpaper as much as possible.
         */
        fun newGeometryPreservedFocus(imageAspectRatio: Float,
            newDisplaySize: Size,
            oldDisplaySize: Size,
            oldTranslation: PointF,
            oldScale: Float): Geometry {
            val displayAspectRatio =
                newDisplaySize.width.toFloat() / newDisplaySize.height.toFloat()
            val oldDisplayAspectRatio =
                oldDisplaySize.width.toFloat() / oldDisplaySize.height.toFloat()

            // A relatively wider display grows the scale by the ratio of aspect ratios and
            // rescales x and y, moving y first by half the height lost. E.g. going from 1000x2000
            // (0.5) to 2000x2000 (1.0) doubles the scale, sets x to 2·oldX and sets y to 2·(oldY −
            // 0.25).
            if (displayAspectRatio > oldDisplayAspectRatio) {
                val newScale = oldScale * displayAspectRatio / oldDisplayAspectRatio
                val scaleRatio = newScale / oldScale
                val newTranslation = PointF()
                newTranslation.x = oldTranslation.x * scaleRatio
                newTranslation.y = (oldTranslation.y - (0.5f * (1.0f - oldDisplayAspectRatio / displayAspectRatio))) * scaleRatio
                return Geometry(newTranslation, newScale)
            } else {
                // A narrower or equal display keeps scale and y and shifts x by half the width
                // lost, converted by oldDisplayAspectRatio / imageAspectRatio. E.g. old 1.0, new
                // 0.5 and image 1.0 give x = oldX − 0.25; equal ratios give no shift.
                val newTranslation = PointF()
                newTranslation.x = oldTranslation.x - (0.5f * (1.0f - displayAspectRatio / oldDisplayAspectRatio) * (oldDisplayAspectRatio / imageAspectRatio))
                newTranslation.y = oldTranslation.y
                return Geometry(newTranslation, oldScale)
            }
        }

        /**
         * Offsets only the axis with slack, comparing display-to-image size ratios. E.g. display
         * 1000x2000 and image 1000x1000 give resultW 1 and resultH 2, so x = −0.5·(1 − 0.5) =
         * −0.25 and y = 0. Equal ratios take the y branch and return (0, 0).
         */
        fun getTranslationForCenter(dpyScreenSize: PointF, imageSize: PointF, scaleToFit: Float): PointF {
            val resultW = (dpyScreenSize.x) / imageSize.x
            val resultH = (dpyScreenSize.y) / imageSize.y
            var x = 0f
            var y = 0f

            if (resultW < resultH) {
                x = (1f - (resultW / resultH)) * (-0.5f * 1f)
            } else {
                y = (1f - (resultH / resultW)) * (-0.5f * scaleToFit)
            }

            return PointF(x, y)
        }

        /**
         * minValue is imageAspectRatio / displayAspectRatio. When the image is relatively narrower
         * (resultW < resultH), the scale is its inverse plus epsilon; otherwise it is 1. E.g. a
         * 1000x2000 image on a 1000x1000 display gives minValue 0.5 and scale 2.0001.
         */
        fun getScaleToFitDisplayScreen(dpyScreenSize: PointF, imageSize: PointF, epsilon: Float = 0.0001f): Float {
            val minValue = imageSize.x / imageSize.y * dpyScreenSize.y / dpyScreenSize.x
            val resultW = (imageSize.x) / dpyScreenSize.x
            val resultH = (imageSize.y) / dpyScreenSize.y
            var scale = 1f

            if (resultW < resultH) {
                scale = epsilon + 1f / (minValue)
            }

            return scale
        }

        /**
         * Returns (centre − translation) / scale for the view centre
         * (0.5·displayAspectRatio/imageAspectRatio, 0.5), which is the image point under that
         * centre; scale must be non-zero.
         */
        fun getFocusPositionOfImage(translation: PointF,
                                    scale: Float,
                                    displayAspectRatio: Float,
                                    imageAspectRatio: Float): PointF {
            val x: Float = (translation.x - 0.5f * (displayAspectRatio / imageAspectRatio)).div(scale)
            val y: Float = (translation.y - 0.5f).div(scale)

            return PointF(-x, -y)
        }

        /**
         * For a positive scale, this accepts only geometries whose view edges map inside image
         * coordinates 0..1. That means x ≤ 0 and y ≤ 0, with (displayAspectRatio/imageAspectRatio
         * − x) and (1 − y) no greater than scale.
         */
        private fun isInnerBoundary(displayAspectRatio: Float,
                                    imageAspectRatio: Float,
                                    scale: Float,
                                    translation: PointF): Boolean {
            var position: Float = translation.x.div(scale)
            // The minus negates compareTo's result, so this rejects translation.x / scale > 0.
            if (-position.compareTo(0f.toFloat()) < 0) return false

            position = translation.y.div(scale)
            if (-position.compareTo(0f.toFloat()) < 0) return false

            position = translation.x
            position = (displayAspectRatio / imageAspectRatio).minus(position)
            position = position.div(scale)
            if (position.compareTo(1f.toFloat()) > 0) return false

            position = translation.y
            position = 1f.minus(position)
            position = position.div(scale)
            if (position.compareTo(1f.toFloat()) > 0) return false

            return true
        }

        /**
         * Returns a shift that, once the caller multiplies it by newScale/oldScale and adds it to
         * oldTranslation, keeps the image point under the view centre fixed. E.g. centre x 0.5,
         * old x 0, scales 1 to 0.8: the shift is 0.5/0.8·0.2 = 0.125, which times 0.8 gives x 0.1,
         * and (0.5 − 0.1)/0.8 = 0.5 as before.
         */
        private fun adjustTransByScaleAlongCenter(displayAspectRatio: Float,
                                                  imageAspectRatio: Float,
                                                  oldScale: Float,
                                                  newScale: Float,
                                                  oldTranslation: PointF): PointF {
            val normalizedFractionX: Float = -(oldTranslation.x - 0.5f * (displayAspectRatio / imageAspectRatio))
            val normalizedFractionY: Float = -(oldTranslation.y - 0.5f)
            val canvasScaleFraction: Float = oldScale - newScale
            val resultX: Float = (normalizedFractionX / newScale) * canvasScaleFraction
            val resultY: Float = (normalizedFractionY / newScale) * canvasScaleFraction
            return PointF(resultX, resultY)
        }

        private fun getBestGeometryLegacy(imageAspectRatio: Float,
                                          newDisplaySize: Size,
                                          oldDisplaySize: Size,
                                          oldTranslation: PointF,
                                          oldScale: Float): Geometry {
            var geometry = newGeometryPreservedFocus(imageAspectRatio, newDisplaySize, oldDisplaySize, oldTranslation, oldScale)

            val displayAspectRatio: Float = (newDisplaySize.width.toFloat()).div(newDisplaySize.height.toFloat())
            // The ratio of the two display areas, folded into (0, 1] by inversion, is the first
            // factor tried; equal areas give 1.
            var controlPoint = oldDisplaySize.width.toFloat().times(oldDisplaySize.height.toFloat()).div(newDisplaySize.width.toFloat().times(newDisplaySize.height))
            if (controlPoint > 1f) controlPoint = 1f.div(controlPoint)

            var curScale: Float = geometry.scale
            var curTranslation: PointF = geometry.translation

            val maxCntLoopTranslation = 8
            val controlRatio = 1f - controlPoint
            val controlRatioGap = controlRatio.div(maxCntLoopTranslation)

            var targetScale = controlPoint
            var isFallingBackSafeZone = false
            // Factors rise by (1 − controlPoint)/8 and the loop stops at the first one that
            // passes, so 1 is never tried. E.g. controlPoint 0.5 tries 0.5, 0.5625 … 0.9375. If
            // none passes, the focus-preserved geometry is returned.
            for (i in 0 until maxCntLoopTranslation) {
                curScale = geometry.scale.times(targetScale)
                val delta = adjustTransByScaleAlongCenter(displayAspectRatio, imageAspectRatio, geometry.scale, curScale, geometry.translation)
                curTranslation = PointF(
                    geometry.translation.x + targetScale * delta.x,
                    geometry.translation.y + targetScale * delta.y
                )

                if (isInnerBoundary(displayAspectRatio, imageAspectRatio, curScale, curTranslation)) {
                    isFallingBackSafeZone = true
                    break
                }

                targetScale += controlRatioGap
            }

            if (isFallingBackSafeZone) {
                geometry = Geometry(curTranslation, curScale)
            }
            return geometry
        }

        /**
         * Bisection between 1 and a lower bound, keeping the smallest scaling ratio that passes
         * isInnerBoundary, as getBestGeometryLegacy keeps its smallest passing factor.
         */
        private fun getBestGeometry(imageAspectRatio: Float,
                                    newDisplaySize: Size,
                                    oldDisplaySize: Size,
                                    oldTranslation: PointF,
                                    oldScale: Float,
                                    isDeviceRotated: Boolean = false): Geometry {
            var geometry = newGeometryPreservedFocus(imageAspectRatio, newDisplaySize, oldDisplaySize, oldTranslation, oldScale)

            val displayAspectRatio: Float = (newDisplaySize.width.toFloat()).div(newDisplaySize.height.toFloat())
            val widthRatio: Float = oldDisplaySize.width.toFloat().div(newDisplaySize.width.toFloat())
            val heightRatio: Float = oldDisplaySize.height.toFloat().div(newDisplaySize.height.toFloat())
            // A rotation uses the smaller per-axis size ratio, e.g. 1080x2340 to 2340x1080 gives
            // min(0.46, 2.17) = 0.46. Otherwise the criteria is the old aspect ratio over the new
            // one.
            val criteria: Float = if (isDeviceRotated) {
                minOf(widthRatio, heightRatio)
            } else {
                (oldDisplaySize.width.toFloat().div(newDisplaySize.width.toFloat()))
                    .div(oldDisplaySize.height.toFloat().div(newDisplaySize.height.toFloat()))
            }

            var start = 1f
            // The interval runs from 1 down to criteria folded into (0, 1]. A criteria of 1
            // collapses it, so only the unchanged scale is tested.
            var end = if (criteria > 1f) 1f.div(criteria) else criteria
            var curScale = geometry.scale
            var curTranslation = geometry.translation
            var isSuccess = false
            var bestScale = curScale
            var bestTranslation = curTranslation

            // fixed number of binary search iterations over the scaling ratio
            val maxScaleIterations = 12
            // Twelve halvings narrow the interval to 1/4096 of its width. A pass moves start down
            // to the midpoint, a fail moves end up, and the last passing pair is kept.
            for (i in 0 until maxScaleIterations) {
                val scalingRatio = (start + end) / 2

                curScale = geometry.scale * scalingRatio
                val delta = adjustTransByScaleAlongCenter(displayAspectRatio, imageAspectRatio, geometry.scale, geometry.scale * scalingRatio, geometry.translation)
                curTranslation = PointF(
                    geometry.translation.x + scalingRatio * delta.x,
                    geometry.translation.y + scalingRatio * delta.y
                )

                if (isInnerBoundary(displayAspectRatio, imageAspectRatio, curScale, curTranslation)) {
                    isSuccess = true
                    bestScale = curScale
                    bestTranslation = curTranslation
                    start = scalingRatio
                } else {
                    end = scalingRatio
                }
            }

            if (isSuccess) geometry = Geometry(bestTranslation, bestScale)
            return geometry
        }
    }
}
