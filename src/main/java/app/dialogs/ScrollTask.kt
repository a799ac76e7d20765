package app.dialogs

import android.view.View
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import app.layer2.ParticlePanel

/**
 * The scrolling kinds of DeferredAction (which stays out of the build: its other kinds are merged
 * library code), with the same constructors and kind numbers. Kind 0 scrolls a horizontal list to
 * a child, kind 1 scrolls the particle panel so a view is fully shown.
 */
class ScrollTask(
    val index: Int,
    val kind: Int,
    val target: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Same as the primary constructor with a View as target; only the argument order differs.
     */
    constructor(target: View, payload: Any?, index: Int, kind: Int) : this(
        index, kind, target, payload
    )

    override fun run() {
        when (kind) {
            0x0 -> {
                val parent = target as HorizontalScrollView
                val container = payload as LinearLayout
                // index is 1-based here: index 1 scrolls to the first child. An index outside
                // 1..childCount makes getChildAt return null, and child.left then throws.
                val child = container.getChildAt(index - 1)
                val scrollX = child.left
                parent.smoothScrollTo(scrollX, 0)
            }
            0x1 -> {
                // Scroll down when the bottom of the view lies below the given position
                val view = target as View
                val holder = payload as ParticlePanel
                val contentHeader = holder.mParticleRootLayout.findViewById<View>(R.id.contentHeader)
                // Example: view.y 100, height 50, contentHeader.y 20 and scrollView.y 30 give a
                // threshold of 200. With index 150 the scroll moves down by 50; with index 200 or
                // more it does not move.
                val threshold = view.y + view.height + contentHeader.y + holder.scrollView.y
                val top = index
                if (top < threshold) {
                    // toInt drops the fractional part of the pixel distance.
                    val delta = (threshold - top).toInt()
                    holder.scrollView.smoothScrollBy(0, delta)
                }
            }
        }
    }
}
