/*
 * Shows two preview bitmaps, lock screen first and then home screen, in an ImageSwitcher using the
 * image_switcher_fade_in and fade_out animations. The constructor registers a global-layout
 * listener. On the first layout, the companion onGlobalLayout removes that listener, builds the
 * switcher with this view as its view factory and, on non-tablets only, loads both previews at the
 * laid-out size and shows the current one. show() makes the switcher visible and posts message 0
 * to a main-looper LayerHandler after duration ms. hide() removes that message and hides the
 * switcher. change() toggles between the two bitmaps.
 */
package com.samsung.android.wonderland.wallpaper.settings.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ViewSwitcher
import layout.GlobalLayoutHandler
import app.ui.listeners.LayerHandler
import preview.PreviewUtils
import app.util2.DisplayUtils
import com.samsung.android.wonderland.wallpaper.R

class CaptureImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes), ViewSwitcher.ViewFactory {
    /**
     * Index of the bitmap on screen; change() keeps it at 0 or 1.
     */
    private var currentIndex = 0
    var duration: Long = 0
    private var switcher: ImageSwitcher? = null
    /**
     * Filled once in onGlobalLayout, with the lock preview at 0 and the home preview at 1; on
     * tablets it stays empty.
     */
    private val bitmaps = ArrayList<Bitmap?>()
    /**
     * Bound to the main looper, so the message posted by show() is handled on the UI thread.
     */
    private val handler: LayerHandler = LayerHandler(this, Looper.getMainLooper(), 4)
    private val layoutListener: GlobalLayoutHandler = GlobalLayoutHandler(this, 1)

    init {
        viewTreeObserver?.addOnGlobalLayoutListener(layoutListener)
    }

    fun showBitmap(index: Int) {
        // Only 0 or 1 and only if already loaded; on tablets the list is empty, so every call does
        // nothing.
        if (index >= 0 && index < 2 && bitmaps.size > index) {
            switcher?.background = ColorDrawable(Color.TRANSPARENT)
            switcher?.setImageDrawable(BitmapDrawable(getResources(), bitmaps[index]))
        }
    }

    fun change() {
        // Pre-increments and then wraps: 0 becomes 1, and 1 becomes 2, which wraps to 0.
        currentIndex = if (++currentIndex >= 2) 0 else currentIndex
        showBitmap(currentIndex)
    }

    fun hide() {
        // Removing message 0 keeps one posted by an earlier show() from being delivered after the
        // view is hidden.
        handler.removeMessages(0)
        if (switcher != null) {
            switcher!!.setVisibility(INVISIBLE)
        }
    }

    /**
     * The ImageSwitcher calls this for each child it creates; each child fills the switcher and
     * center-crops its bitmap.
     */
    override fun makeView(): View {
        val imageView = ImageView(getContext())
        imageView.layoutParams = FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.MATCH_PARENT
        )
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return imageView
    }

    fun show(changeDuration: Long) {
        switcher?.setVisibility(VISIBLE)
        this.duration = changeDuration
        // Removing first leaves at most one pending message, timed from the latest show() call.
        handler.removeMessages(0)
        handler.sendEmptyMessageDelayed(0, duration)
    }

    companion object {
        // Builds the switcher once the view has been laid out and loads the preview bitmaps.
        @JvmStatic
        fun onGlobalLayout(view: CaptureImageView) {
            val viewTreeObserver = view.viewTreeObserver
            // Removed at once, so later layouts neither rebuild the switcher nor add more bitmaps.
            viewTreeObserver?.removeOnGlobalLayoutListener(view.layoutListener)

            val bitmaps = view.bitmaps
            run {
                view.switcher = ImageSwitcher(view.context)
                view.switcher!!.setFactory(view)
                view.switcher?.inAnimation = AnimationUtils.loadAnimation(view.context, R.anim.image_switcher_fade_in)
                view.switcher?.outAnimation = AnimationUtils.loadAnimation(view.context, R.anim.image_switcher_fade_out)
                view.addView(view.switcher)

                if (!DisplayUtils.isTablet(view.context)) {
                    // Loaded at the laid-out width and height, which is why this waits for layout
                    // and not the constructor, where both are still 0.
                    bitmaps.add(PreviewUtils.loadLockPreview(view.context, view.width, view.height))
                    bitmaps.add(PreviewUtils.loadHomePreview(view.context, view.width, view.height))

                    view.showBitmap(view.currentIndex)
                }
            }
        }
    }
}
