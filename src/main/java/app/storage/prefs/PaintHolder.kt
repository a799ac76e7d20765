package app.storage.prefs

import android.graphics.Paint

/** One Paint per thread, used to derive font-variation typefaces (FeatureManager.createTypeface). */
object PaintHolder {
    @JvmField
    val sharedFontCompat = ThreadLocal<Paint>()
}
