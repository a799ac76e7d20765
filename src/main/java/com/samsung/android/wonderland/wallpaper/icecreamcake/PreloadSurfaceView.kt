/*
 * Shows a CRT-style transition scene over a bitmap decoded from a drawable resource, together with
 * a repeating value animator. The animator is built and started in init, started again when the
 * surface is created, and cancelled when the surface is destroyed or the view detaches. Each
 * animation update goes to an AnimationUpdateHandler that holds this view. onCreateScene, called
 * through the TransitionSurfaceView base, decodes the bitmap into bgImage and hands it to the
 * scene. Detaching recycles that bitmap, so the scene must not draw it after detach.
 */
package com.samsung.android.wonderland.wallpaper.icecreamcake

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.AttributeSet
import android.view.SurfaceHolder

import app.dradalia.AnimationUpdateHandler
import app.ui.dialog.UiTask
import app.util2.WallpaperUtils

import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.TransitionSurfaceView
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.CRTTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene

class PreloadSurfaceView(context: Context, attributeSet: AttributeSet) :
    TransitionSurfaceView(context, attributeSet) {
    companion object {
        private const val TAG = "PreloadSurfaceView"
        const val INITIAL_INDEX = 0
    }

    /**
     * Set only in onCreateScene, so onDetachedFromWindow checks isInitialized first; this covers a
     * view that detaches before any scene was created, or whose decode threw.
     */
    private lateinit var bgImage: Bitmap

    // Endless ping-pong animator
    private val animator: ValueAnimator

    init {
        WallpaperUtils.logInfo(TAG, "PreloadSurfaceView created")

        // Ping-pong animator with a 2 second cycle, repeating forever
        WallpaperUtils.logDebug(TAG, "Initializing animator")
        animator = ValueAnimator.ofFloat(0f, 1f)
        // With REVERSE the value runs 0 to 1 over 2000 ms and then 1 to 0 over the next 2000 ms,
        // so one full back-and-forth takes 4000 ms.
        animator.repeatMode = ValueAnimator.REVERSE
        animator.repeatCount = ValueAnimator.INFINITE
        animator.duration = 2000
        animator.addUpdateListener(
            AnimationUpdateHandler(10, this, animator)
        )

        // Start the animator immediately
        animator.start()
        WallpaperUtils.logInfo(TAG, "Animator started")
    }

    override fun finalize() {
        WallpaperUtils.logInfo(TAG, "PreloadSurfaceView finalized by GC")
        super.finalize()
    }

    override fun onCreateScene(): TransitionScene {
        WallpaperUtils.logDebug(TAG, "onCreateScene() called")

        try {
            // If this decode throws OutOfMemoryError, bgImage stays unset and the catch below
            // builds the scene without an image.
            bgImage = BitmapFactory.decodeResource(context.resources, R.drawable.empty)
            WallpaperUtils.logDebug(TAG, "Background image loaded successfully")

            // Both branches set up the scene the same way apart from the image, so any change to
            // colour or direction has to be made in both.
            return CRTTransition(renderWorld).apply {
                initialize()
                setImage(bgImage)
                setColor(0.5f, 0.8f, 1.0f)
                setDirection(true)
            }
        } catch (e: OutOfMemoryError) {
            WallpaperUtils.logErrorWithThrowable(TAG, "OutOfMemoryError in onCreateScene", e)

            // post queues the UiTask on this view's message queue, so it runs later on the UI
            // thread, after this method has returned the fallback scene.
            post(UiTask(5, this))

            // Fallback: return scene without background image to prevent crash
            WallpaperUtils.logInfo(TAG, "Returning fallback scene due to OOM")
            return CRTTransition(renderWorld).apply {
                initialize()
                setImage(null)
                setColor(0.5f, 0.8f, 1.0f)
                setDirection(true)
            }
        }
    }

    override fun onDetachedFromWindow() {
        WallpaperUtils.logInfo(TAG, "onDetachedFromWindow() called")
        super.onDetachedFromWindow()

        // The isRecycled check stops a second detach from recycling the same bitmap twice.
        if (this::bgImage.isInitialized && !bgImage.isRecycled) {
            bgImage.recycle()
            WallpaperUtils.logInfo(TAG, "Background image recycled")
        }

        // Stop the animator
        if (animator.isRunning) {
            animator.cancel()
            WallpaperUtils.logInfo(TAG, "Animator cancelled in onDetachedFromWindow")
        }

        WallpaperUtils.logInfo(TAG, "PreloadSurfaceView detached and cleaned up")
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        WallpaperUtils.logInfo(TAG, "surfaceCreated() called")
        super.surfaceCreated(holder)

        // Starts the animator again after surfaceDestroyed cancelled it; init has already started
        // it once before any surface exists.
        animator.start()
        WallpaperUtils.logInfo(TAG, "Surface created and animator started")
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        WallpaperUtils.logInfo(TAG, "surfaceDestroyed() called")
        super.surfaceDestroyed(holder)

        // Stops updates while there is no surface to draw on; surfaceCreated starts them again.
        animator.cancel()
        WallpaperUtils.logInfo(TAG, "Surface destroyed and animator cancelled")
    }
}
