package app.util2

import android.os.SystemClock
import android.view.View

/**
 * A custom click listener that ignores clicks arriving within 500 ms of the last handled one.
 */
class DebouncedClickListener(
    val action: (View) -> Unit
) : View.OnClickListener {
    var lastClickTime = 0L

    override fun onClick(v: View) {
        // elapsedRealtime is monotonic, so wall-clock changes don't affect the window. Ignored
        // clicks don't extend it.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()
        action(v)
    }
}
