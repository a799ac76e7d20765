/*
 * Shows an animated preload wallpaper preview on an OpenGL ES 3 surface. A PreloadRenderer,
 * wrapped in a SurfaceRenderer, draws a WallpaperScene set up with a background bitmap, a colour
 * tint and repeat. A reversing ValueAnimator pushes its value into the scene as progress on every
 * frame. The animator runs while the surface exists, layout fits the bitmap to the view, and
 * detaching releases the scene and the renderer.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake.glue

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.util.AttributeSet
import android.view.SurfaceHolder
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.engine.scene.WallpaperScene
import com.samsung.android.wonderland.wallpaper.engine.util.AspectFit

class PreloadSurfaceView(context: Context, attributeSet: AttributeSet) :
    KotEsSurfaceView(context, attributeSet) {
    private val renderer: PreloadRenderer
    private val animator = ValueAnimator.ofFloat(0f, 1f)
    private val scene: WallpaperScene
    private val bgBitmap = BitmapFactory.decodeResource(context.resources, backgroundResId)

    init {
        renderer = PreloadRenderer(context, this, width, height)
        // Requests an OpenGL ES 3 context before the renderer is installed.
        setEGLContextClientVersion(3)
        setRenderer(SurfaceRenderer(renderer))
        scene = WallpaperScene(renderer).apply {
            init()
            setBackgroundBitmap(bgBitmap)
            setColorTint(0.5f, 0.8f, 1f)
            setRepeat(true)
        }
        animator.apply {
            // With REVERSE and INFINITE the value goes 0 to 1 over 2000 ms, then back to 0, so one
            // full cycle takes 4000 ms.
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            duration = 2000
            addUpdateListener { updateScene(this@PreloadSurfaceView, animator, it) }
            start()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The scene was built on this renderer, so it is released first.
        scene.release()
        renderer.release()
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Fit the background image into the measured view size
        val parent = PointF(measuredWidth.toFloat(), measuredHeight.toFloat())
        val child = PointF(bgBitmap.width.toFloat(), bgBitmap.height.toFloat())
        // Runs on every layout, so the scene follows size changes while the bitmap stays the same.
        scene.setScreenSize(AspectFit.fit(parent, child, 1f))
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        super.surfaceCreated(holder)
        animator.start()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        super.surfaceDestroyed(holder)
        // Stops progress updates once there is no surface; surfaceCreated starts the animator
        // again from 0.
        animator.cancel()
    }

    companion object {
        /**
         * Shared by all instances and read once per view when the bitmap field is decoded.
         */
        private var backgroundResId = R.drawable.preload_reloaded_bg_abocado

        private fun updateScene(
            surfaceView: PreloadSurfaceView,
            animator: ValueAnimator,
            updatedAnimator: ValueAnimator
        ) {
            with(surfaceView.scene) {
                // The cast holds because the animator was built with ofFloat, so the value stays
                // in 0..1.
                setProgress(animator.animatedValue as Float)
            }
        }
    }
}
