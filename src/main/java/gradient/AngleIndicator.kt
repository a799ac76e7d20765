package gradient

import android.graphics.Bitmap

/**
 * A view that shows a gradient of up to three colours at an angle and can render itself to a
 * bitmap.
 */
interface AngleIndicator {
    fun getBitmap(): Bitmap

    fun setAngle(angle: Float)

    fun setColors(colors: IntArray, positions: FloatArray)
}
