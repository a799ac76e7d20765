/*
 * Shows a blurred copy of the first layer's bitmap behind the wallpaper overlay and cross-fades
 * between images with an ImageSwitcher. bind must run first: it finds the overlay layout and
 * switcher, makes this panel the switcher's view factory and installs the fade animations. Until
 * then, every apply branch does nothing because of its null checks. apply redraws the overlay for
 * some actions and swaps in a new blurred image for another.
 */
package app.layer2

import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.AnimationUtils
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.ImageView
import android.widget.ViewSwitcher
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.util2.BitmapUtils
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.WindowedFrameLayout

internal class BackgroundImagePanel(layerManager: LayerManager) : AnimatedPanel(layerManager), ViewSwitcher.ViewFactory {
    private var layout: WindowedFrameLayout? = null
    private var imageSwitcher: ImageSwitcher? = null

    override val panelView: View?
        get() = layout

    override fun bind() {
        layout = layerManager.rootLayout.findViewById<WindowedFrameLayout>(R.id.wallpaper_overlay)
        imageSwitcher = layout?.findViewById<ImageSwitcher>(R.id.bg_image_view)

        imageSwitcher?.let { switcher ->
            switcher.setFactory(this)

            // The incoming image fades from transparent to opaque over 500 ms after a 200 ms
            // delay, so it is fully shown 700 ms after the swap. The four numbers are the easing
            // curve's cubic Bézier control points.
            val anim = AlphaAnimation(0f, 1f)
            anim.interpolator = PathInterpolator(0.43f, 0.25f, 0.22f, 0.95f)
            anim.startOffset = 200L
            anim.duration = 500L
            switcher.inAnimation = anim

            val anim2 = AnimationUtils.loadAnimation(switcher.getContext(), R.anim.overlay_fade_out)
            switcher.outAnimation = anim2
        }
    }

    override fun apply(action: ActionType, layer: LayerState?) {
        // Branches on the ordinal of the action.
        when (action.ordinal) {
            1, 36 -> {
                layout?.redraw()
            }
            37 -> {
                val manager = layerManager
                // Skips when layer 0 is missing, its bitmap is null or the switcher is unbound.
                // Otherwise the blurred bitmap is wrapped with the context's resources, so the
                // drawable takes their density.
                val firstLayer = manager.getLayer(0)
                val context = manager.context
                if (firstLayer != null) {
                    val bitmap = firstLayer.getOrLoadBitmap()
                    if (bitmap != null) {
                        val switcher = imageSwitcher
                        if (switcher != null) {
                            switcher.setImageDrawable(BitmapDrawable(context.resources, BitmapUtils.createBlurredBitmap(context, bitmap)))
                        }
                    }
                }
            }
            else -> {}
        }
    }

    /**
     * ImageSwitcher calls this once this panel is set as its factory; each child fills the
     * switcher.
     */
    override fun makeView(): View {
        val imageView = ImageView(layerManager.context)
        // CENTER_CROP fills the view without distortion and crops the overflow.
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
        imageView.layoutParams = layoutParams
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP)
        return imageView
    }
}
