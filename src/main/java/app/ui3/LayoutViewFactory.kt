/*
 * Inflates a seekbar view for embedding, choosing the layout by variant and sizing it to the given
 * width and height.
 */
package app.ui3

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

class LayoutViewFactory(
    private val width: Int,
    private val height: Int,
    private val variant: Int
) : (Context) -> View {
    override fun invoke(context: Context): View {
        // Only variant 0 gives designer_seekbar; any other value, such as AndroidViewContent's 1,
        // gives basic_seekbar.
        return when (variant) {
            0 -> LayoutInflater.from(context).inflate(R.layout.designer_seekbar, null).apply {
                layoutParams = FrameLayout.LayoutParams(width, height)
            }
            else -> LayoutInflater.from(context).inflate(R.layout.basic_seekbar, null).apply {
                layoutParams = FrameLayout.LayoutParams(width, height)
            }
        }
    }
}
