package editable.geometry

import android.graphics.PointF
import android.util.Size

/*
 * Geometry of an image placed on a screen, in normalised screen units: the screen spans -1..1 on
 * both axes, translation moves the image centre in those units, and scale 1 is the centre-crop
 * fill (the image just covers the screen). imageAspect is the image's width / height,
 * screenRatio the screen's width / height.
 */

private fun halfExtent(screenRatio: Float, imageAspect: Float, scale: Float): PointF {
    return if (imageAspect > screenRatio) {
        PointF(scale * imageAspect / screenRatio, scale)
    } else {
        PointF(scale, scale * screenRatio / imageAspect)
    }
}

/**
 * Carries a (translation, scale) geometry made for a screen of sourceSize over to targetSize, so
 * that the image keeps its size and position relative to the screen height.
 */
fun computeCropTransform(imageAspect: Float, sourceSize: Size, targetSize: Size, translation: PointF?, scale: Float): Geometry2 {
    val t = translation ?: PointF()
    val sourceRatio = sourceSize.width / sourceSize.height.toFloat()
    val targetRatio = targetSize.width / targetSize.height.toFloat()
    // Image height in units of the screen height, before and after.
    val sourceHalf = halfExtent(sourceRatio, imageAspect, scale)
    val targetHalfAtOne = halfExtent(targetRatio, imageAspect, 1f)
    val newScale = sourceHalf.y / targetHalfAtOne.y
    // x is measured in screen widths, so it is rescaled by the ratio change.
    return Geometry2(PointF(t.x * sourceRatio / targetRatio, t.y), newScale)
}

/**
 * The shift of the translation that keeps the image point at the screen centre in place while the
 * scale goes from oldScale to newScale.
 */
fun computeTouchPoint(screenRatio: Float, imageAspect: Float, oldScale: Float, newScale: Float, translation: PointF): PointF {
    val factor = if (oldScale != 0f) newScale / oldScale - 1f else 0f
    return PointF(translation.x * factor, translation.y * factor)
}

/**
 * True when the image at this scale and translation still covers every corner of the screen.
 */
fun isPointInside(screenRatio: Float, imageAspect: Float, scale: Float, translation: PointF): Boolean {
    val half = halfExtent(screenRatio, imageAspect, scale)
    return translation.x - half.x <= -1f && translation.x + half.x >= 1f &&
        translation.y - half.y <= -1f && translation.y + half.y >= 1f
}
