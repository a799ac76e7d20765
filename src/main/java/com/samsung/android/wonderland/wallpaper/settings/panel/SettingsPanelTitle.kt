/*
 * A settings panel header that inflates its own title layout and fills the inner TextView from a
 * styled attribute. It also forces its width to fill the parent and its height to wrap its content
 * each time it is measured.
 */
package com.samsung.android.wonderland.wallpaper.settings.panel

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import app.ui.attrs.StyleableIds

import com.samsung.android.wonderland.wallpaper.settings.R

class SettingsPanelTitle : LinearLayout {
    constructor(context: Context) : this(context, null, 0, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : this(context, attrs, defStyleAttr, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        inflate(context, R.layout.settings_panel_title, this)
        val title = findViewById<TextView>(R.id.text)
        if (title != null) {
            // The title comes from index 0 of StyleableIds.settingsPanelTitleAttrs. It is null when
            // that attribute is not set.
            val typedArray = context.obtainStyledAttributes(attrs, StyleableIds.settingsPanelTitleAttrs, defStyleAttr, defStyleRes)
            val titleTextResId = typedArray.getString(0)
            // The string is read before recycle, since a recycled TypedArray must not be used
            // again.
            typedArray.recycle()
            title.text = titleTextResId
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val lp = layoutParams
        if (lp != null) {
            // This replaces any width and height set in XML. The parent built the incoming measure
            // specs from the earlier values, so the change first takes effect on a later pass.
            lp.width = LayoutParams.MATCH_PARENT
            lp.height = LayoutParams.WRAP_CONTENT
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
