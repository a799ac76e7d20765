package com.samsung.android.wonderland.wallpaper.settings

import android.app.ActivityThread
import android.graphics.PixelFormat
import android.view.View
import app.layer2.CapturePanel
import app.model.action.ActionType
import app.layer2.ParallaxState
import com.samsung.android.nexus.egl.core.SurfaceView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [DupShadow::class])
class WallpaperSettingCaptureTest {
    private val t = WallpaperSettingActivityTest()

    /** Lets the preview's GL thread finish what it has queued and drawn. */
    private fun settle(surface: SurfaceView) {
        t.idle()
        repeat(2) {
            val done = CountDownLatch(1)
            surface.queueEvent(done::countDown)
            assertTrue("GL thread stalled", done.await(10, TimeUnit.SECONDS))
        }
    }

    @Test
    fun previewDrawsTheLayersWhileResumedStopsOnPauseAndIsClearedOnDestroy() {
        val editor = t.newProjectWithBackground()
        val capture = editor.layerManager.stateMap[ParallaxState.PREVIEW] as CapturePanel
        val container = capture.renderHelper!!
        val surface = capture.renderSurface!!
        // onResume attached the preview.
        assertTrue(container.state.visible)

        // The window hands the preview its surface: the GL thread builds the layers and draws.
        surface.surfaceCreated(surface.holder)
        surface.surfaceChanged(surface.holder, PixelFormat.RGBA_8888, 1080, 1920)
        settle(surface)
        val presenter = container.presenter!!
        assertEquals(1, presenter.layers.size)
        assertTrue(presenter.lastIndex > 0)
        // A layer added in the editor reaches the preview through the GL thread's queue.
        editor.apply(ActionType.REQUEST_COPY_LAYER, editor.layerManager.layers[0])
        t.waitFor { editor.layerManager.layers.size == 2 }
        settle(surface)
        assertEquals(2, presenter.layers.size)

        // Robolectric's instrumentation, as its ActivityController pauses and destroys.
        val instrumentation = ActivityThread.currentActivityThread().instrumentation
        instrumentation.callActivityOnPause(editor)
        // Pausing detaches the preview, which resets its playback, hides the lock/home overlay,
        // and the paused surface draws no frame on request.
        assertFalse(container.state.visible)
        assertEquals(View.INVISIBLE, capture.captureImage!!.getChildAt(0).visibility)
        surface.requestRender()
        settle(surface)
        assertEquals(0, presenter.lastIndex)

        instrumentation.callActivityOnDestroy(editor)
        assertTrue(presenter.layers.isEmpty())
    }
}
