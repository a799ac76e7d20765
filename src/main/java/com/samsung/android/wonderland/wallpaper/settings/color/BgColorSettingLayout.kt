/*
 * Supplies the background variant's preview: a GradientImageView sized to the screen's aspect
 * ratio within the preview container, then scaled so its diagonal equals the container's longer
 * side.
 */
package com.samsung.android.wonderland.wallpaper.settings.color

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import com.samsung.android.wonderland.wallpaper.settings.view.GradientImageView
import kotlin.math.sqrt

class BgColorSettingLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : AbsColorSettingLayout(context, attrs, defStyle) {

    override fun createGradientView(): GradientImageView {
        return GradientImageView(context).apply {
            val gradientViewLayoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT).also {
                it.gravity = Gravity.CENTER
            }
            val metrics = resources.displayMetrics
            // Takes the larger of the declared and laid-out sizes, because the view is built
            // during construction, when the measured size is still 0.
            val width = Math.max(mColorPresentContainer.layoutParams.width, mColorPresentContainer.width)
            val height = Math.max(mColorPresentContainer.layoutParams.height, mColorPresentContainer.height)
            // Portrait example: a 1080x2400 screen with a container 500 high gives width
            // 1080*500/2400 = 225 (integer division) and height 500.
            if (metrics.widthPixels < metrics.heightPixels) {
                gradientViewLayoutParams.width = metrics.widthPixels * height / metrics.heightPixels
                gradientViewLayoutParams.height = height
            } else {
                gradientViewLayoutParams.width = width
                gradientViewLayoutParams.height = metrics.heightPixels * width / metrics.widthPixels
            }
            // Continuing the example: sqrt(225² + 500²) ≈ 548.3. For a 500x500 container the scale
            // is then 500/548.3 ≈ 0.91.
            val gradientRadius = sqrt((gradientViewLayoutParams.width * gradientViewLayoutParams.width +
                    gradientViewLayoutParams.height * gradientViewLayoutParams.height).toDouble())
            val scale = (Math.max(width, height) / gradientRadius).toFloat()
            this.apply {
                scaleX = scale
                scaleY = scale
                layoutParams = gradientViewLayoutParams
            }
        }
    }
}
