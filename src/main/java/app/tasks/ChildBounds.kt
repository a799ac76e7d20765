package app.tasks

import android.graphics.Rect
import android.view.MotionEvent
import android.view.TouchDelegate
import android.view.View

/**
 * Touch delegate of a parent view that enlarges the touch areas of several children: each child's
 * area is its bounds in the parent grown by the given spacing (left, top, right, bottom). A touch
 * goes to the first child whose enlarged area contains it.
 */
class ChildBounds(private val parent: View) : TouchDelegate(Rect(), parent) {
    private val delegates = ArrayList<Pair<View, Rect>>()

    fun setBounds(child: View, spacing: Rect) {
        delegates.removeAll { it.first === child }
        delegates.add(child to Rect(spacing))
    }

    private var target: TouchDelegate? = null

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.actionMasked == MotionEvent.ACTION_DOWN) {
            target = null
            for ((child, spacing) in delegates) {
                if (child.visibility != View.VISIBLE) {
                    continue
                }
                val area = Rect()
                child.getHitRect(area)
                area.set(area.left - spacing.left, area.top - spacing.top, area.right + spacing.right, area.bottom + spacing.bottom)
                if (area.contains(event.x.toInt(), event.y.toInt())) {
                    target = TouchDelegate(area, child)
                    break
                }
            }
        }
        val delegate = target ?: return false
        val handled = delegate.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_UP || event.actionMasked == MotionEvent.ACTION_CANCEL) {
            target = null
        }
        return handled
    }
}

/** A view whose touch area is being built, with the steps that add child areas in order. */
class TouchAreaHolder(@JvmField val view: View) {
    @JvmField
    val listeners = java.util.LinkedList<java.util.function.Consumer<ChildBounds>>()
}
