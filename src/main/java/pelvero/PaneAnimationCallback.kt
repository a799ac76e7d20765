/*
 * Progress listener whose kind decides how from is read: as a starting Rect for kinds 0 and 1, and
 * otherwise as a Ref.BooleanRef used as a run-once flag.
 */
package pelvero

import android.graphics.Rect
import app.spring.ProgressListener
import com.google.android.material.oneui.floatingdock.FloatingPaneView
import app.ui.seekbar.setLayoutParamsBounds
import kotlin.jvm.internal.Ref

class PaneAnimationCallback(
    val from: Any,
    val pane: FloatingPaneView,
    val kind: Int,
) : ProgressListener {
    override fun onProgress(progress: Float) {
        when (kind) {
            ANIMATION_TYPE_INTERACTIVE, ANIMATION_TYPE_SEQUENCE -> {
                // Progress is scaled by 0.001 before interpolating from the start Rect towards
                // pane.v, so a progress of 500 gives a fraction of 0.5 and 1000 gives 1.0.
                setLayoutParamsBounds(pane,
                    FloatingPaneView.m0.interpolate(0.001f * progress, from as Rect, pane.v)
                )
            }
            else -> {
                // Calls pane.g() only on the first progress update.
                val invoked = from as Ref.BooleanRef
                // The flag lives in the shared BooleanRef, so every callback holding the same ref
                // sees it once it is set.
                if (!invoked.element) {
                    pane.g()
                    invoked.element = true
                }
            }
        }
    }

    companion object {
        const val ANIMATION_TYPE_INTERACTIVE = 0
        const val ANIMATION_TYPE_SEQUENCE = 1
    }

}
