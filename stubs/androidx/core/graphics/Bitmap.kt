// Stand-in for androidx.core.graphics Bitmap extensions (AndroidX Core KTX).
package androidx.core.graphics

import android.graphics.Bitmap

/** Creates a new bitmap scaled from this one to [width] x [height]. */
fun Bitmap.scale(width: Int, height: Int, filter: Boolean = true): Bitmap =
    Bitmap.createScaledBitmap(this, width, height, filter)
