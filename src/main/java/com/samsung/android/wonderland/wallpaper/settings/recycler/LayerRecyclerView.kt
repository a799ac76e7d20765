package com.samsung.android.wonderland.wallpaper.settings.recycler

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.recyclerview.widget.RecyclerView

class LayerRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    /**
     * An UP event ends any touch gesture the base RecyclerView is tracking, so a stray extra
     * pointer stops the scroll or drag instead of steering it.
     */
    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // Multi-touch is not supported: an event whose first pointer is not pointer 0
        // is turned into an UP event before it is dispatched.
        if (e != null && e.getPointerId(0) == 0) {
            return super.dispatchTouchEvent(e)
        } else if (e != null) {
            e.action = MotionEvent.ACTION_UP
        }
        // A null event is passed through unchanged.
        return super.dispatchTouchEvent(e)
    }
}
