/*
 * Drives a float animation from 1 to 0 for views found by tag in a layout. The constructor walks
 * the view tree once. It keeps glow-tagged views without searching inside them, and
 * background-tagged views that have a background. The public start and reverse are no-ops, so the
 * animation begins only through attachSeekBar and runs backwards only through reverseIfAttached,
 * once a seek bar is stored.
 */
package app.util2

import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.runner.TypedAnimatorListener
import app.ui.AnimatorUpdateDispatcher
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.GlowRangeSeekBar

/**
 * A ValueAnimator subclass that collects views marked with specific tags
 * and only runs when started or reversed for an attached GlowRangeSeekBar.
 */
class GlowTagAnimator(layout: FrameLayout) : ValueAnimator() {

    companion object {
        const val INDEX_NONE = 0
    }

    var seekBar: GlowRangeSeekBar? = null
    val glowViews: MutableList<View> = ArrayList()
    val backgroundViews: MutableList<View> = ArrayList()
    val glowTag: String
    val backgroundTag: String

    init {
        glowTag = layout.getResources().getString(R.string.key_glow_tag)
        backgroundTag = layout.getResources().getString(R.string.key_background_tag)

        setFloatValues(1.0f, 0.0f)
        collectTaggedViews(layout)

        addUpdateListener(AnimatorUpdateDispatcher(5, this))
        addListener(TypedAnimatorListener(16, this))
    }

    fun attachSeekBar(seekBar: GlowRangeSeekBar?) {
        // While running, a call with a different seek bar, or null, is ignored, and the same seek
        // bar restarts the animation. When idle, any value is stored and the animation starts.
        if (isRunning() && this.seekBar != seekBar) {
            return
        }

        this.seekBar = seekBar
        super.start()
    }

    override fun start() {
    }

    override fun reverse() {
    }

    fun collectTaggedViews(view: View) {
        // A glow-tagged view's children are not searched. A background-tagged view without a
        // background is skipped, but its children are still searched.
        if (glowTag == view.getTag()) {
            glowViews.add(view)
            return
        }

        if (backgroundTag == view.getTag() && view.getBackground() != null) {
            backgroundViews.add(view)
        }

        if (view is ViewGroup) {
            val childCount = view.getChildCount()
            for (i in INDEX_NONE..<childCount) {
                view.getChildAt(i)?.let { collectTaggedViews(it) }
            }
        }
    }

    fun reverseIfAttached() {
        seekBar?.let { super.reverse() }
    }
}
