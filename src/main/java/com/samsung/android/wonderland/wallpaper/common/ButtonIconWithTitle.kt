package com.samsung.android.wonderland.wallpaper.common

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * An icon with its title underneath, used as one button of the transition editor's bar. The
 * children come from the layout; a disabled button is dimmed together with them.
 */
class ButtonIconWithTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
        isClickable = true
        isFocusable = true
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        alpha = if (enabled) 1.0f else 0.4f
        for (i in 0 until childCount) {
            getChildAt(i).isEnabled = enabled
        }
    }
}
