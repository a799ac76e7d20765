/*
 * Supplies a square size whose sides both equal the display's longer dimension, read from the
 * context's current display metrics. Two providers are equal exactly when their contexts are
 * equal, and hashCode follows the same context, so the two stay consistent.
 */
package app.size

import android.content.Context
import app.ui.dialog.ImageFileFilter

class ScreenSizeProvider(val context: Context) : ResultClickListener {
    override fun create(args: ImageFileFilter): Any {
        val metrics = context.resources.displayMetrics
        // For example, 1080 x 2340 pixels gives 2340 for both width and height; args is not used.
        var side = Math.max(metrics.widthPixels, metrics.heightPixels)
        val n = SideLength(side)
        return Size2(n, n)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other is ScreenSizeProvider) {
            val ctx = other.context
            if (context == ctx) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        return context.hashCode()
    }
}
