/*
 * Builds one dialog line from an inflated image-and-text layout, filling both parts from the
 * view's XML attributes at construction and letting callers replace them later through setImage
 * and setText; the text view is kept in a field so its color can be read again from resources
 * whenever the configuration changes.
 */
package com.samsung.android.wonderland.wallpaper.settings.setup

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.StringRes

import app.ui.attrs.StyleableIds

import com.samsung.android.wonderland.wallpaper.R

class SetupDialogLineLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : LinearLayout(context, attrs, defStyleAttr, defStyleRes) {

    private lateinit var mTextView: TextView

    init {
        inflate(context, R.layout.setup_dialog_line, this)

        val a = context.obtainStyledAttributes(attrs, StyleableIds.setupDialogLineAttrs)
        // getResourceId falls back to 0 when dialogImage is absent, and getText returns null when
        // dialogText is absent.
        val imageId = a.getResourceId(R.styleable.SetupDialogLine_dialogImage, 0)
        val text = a.getText(R.styleable.SetupDialogLine_dialogText)

        findViewById<ImageView>(R.id.setup_dialog_line_image).setImageResource(imageId)

        val tv = findViewById<TextView>(R.id.setup_dialog_line_text).apply {
            setText(text)
        }
        mTextView = tv

        // Recycled only after both attributes are read, because the TypedArray cannot be used once
        // recycled.
        a.recycle()
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        mTextView.setTextColor(context.getColor(R.color.setup_dialog_message_text_color))
    }

    fun setImage(imageId: Int) {
        findViewById<ImageView>(R.id.setup_dialog_line_image).setImageResource(imageId)
    }

    fun setText(@StringRes textId: Int) {
        mTextView.setText(textId)
    }
}
