package com.samsung.android.wonderland.wallpaper.kotes.toolkit

import android.graphics.Bitmap
import android.graphics.Matrix
import android.opengl.GLES20
import android.opengl.GLSurfaceView
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.samsung.android.wonderland.wallpaper.kotes.core.RenderWorldBase
import java.nio.ByteBuffer
import java.util.function.Consumer

class RenderWorld(private val surfaceView: GLSurfaceView) : RenderWorldBase() {
    /**
     * Only asks GLSurfaceView for a redraw. Drawing happens later on its GL thread.
     */
    override fun invalidate() {
        surfaceView.requestRender()
    }

    override fun queueEvent(runInGLThread: Runnable) {
        surfaceView.queueEvent(runInGLThread)
    }

    // Renders a frame on the GL thread, reads it back and delivers it on the main thread
    fun capture(onBitmapCaptured: Consumer<Bitmap>, onRender: Runnable? = null) {
        // The work runs on the GL thread so that render() and glReadPixels use the surface's GL
        // context.
        surfaceView.queueEvent {
            captureOnGlThread(onRender, this, onBitmapCaptured)
        }
    }

    companion object {
        const val TAG = "RenderWorld"

        /**
         * The GL-thread part of capture: renders world once, reads the frame back and posts the
         * bitmap to onBitmapCaptured on the main thread.
         */
        @JvmStatic
        fun captureOnGlThread(onRender: Runnable?, world: RenderWorld, onBitmapCaptured: Consumer<*>) {
            onRender?.run()
            world.render()
            Log.i(TAG, "capturing bitmap image from current surface view")
            val width = world.surfaceView.measuredWidth
            val height = world.surfaceView.measuredHeight
            // Four bytes per RGBA pixel, so 1080x2400 needs 10,368,000 bytes. The size is taken
            // from the view's measured size.
            val bitmapBuffer = ByteBuffer.allocate(width * 4 * height)
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, bitmapBuffer)
            val bitmapSource = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            bitmapSource.copyPixelsFromBuffer(bitmapBuffer)
            val matrix = Matrix()
            // GL rows start at the bottom, so flip vertically
            matrix.postScale(1f, -1f, width / 2f, height / 2f)
            val bitmap = Bitmap.createBitmap(bitmapSource, 0, 0, width, height, matrix, true)
            Log.i(TAG, "posting captured bitmap image to consumer")
            // The callback must not run on the GL thread. It receives the flipped copy, not
            // bitmapSource.
            Handler(Looper.getMainLooper()).post {
                @Suppress("UNCHECKED_CAST")
                (onBitmapCaptured as Consumer<Bitmap>).accept(bitmap)
            }
        }
    }
}
