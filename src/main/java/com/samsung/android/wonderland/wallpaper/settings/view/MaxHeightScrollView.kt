/*
 * A ScrollView whose height is capped by a pixel dimension read from its XML attributes. The cap
 * is applied by measuring with an AT_MOST height spec of that size.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView
import app.ui.attrs.StyleableIds

class MaxHeightScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : ScrollView(context, attrs, defStyleAttr, defStyleRes) {

    private var maxHeight: Int = 0

    init {
        attrs?.let {
            val styledAttrs = context.obtainStyledAttributes(
                it,
                StyleableIds.maxHeightScrollViewAttrs
            )

            styledAttrs?.let {
                // Reads index 0 of StyleableIds.maxHeightScrollViewAttrs as a pixel dimension,
                // defaulting to 0.
                maxHeight = styledAttrs.getDimensionPixelSize(
                    0,
                    0
                )
                styledAttrs.recycle()
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Replaces the incoming height spec entirely, so the parent's height limit is not used.
        // maxHeight stays 0 when no attributes are given.
        val maxHeightSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST)
        super.onMeasure(widthMeasureSpec, maxHeightSpec)
    }
}
