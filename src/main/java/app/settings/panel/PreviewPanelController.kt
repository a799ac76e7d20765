/*
 * Drives the settings preview: it builds a TransitionPreviewPanel over the container and two image
 * views, and show() switches it between playback and edit modes. Playback modes start transition
 * previews, turn gestures off and may post follow-up tasks on a main-thread handler; show() clears
 * those tasks before each switch. Edit modes install double-tap and long-press PreviewTask actions
 * plus a gesture listener. awaitSignal turns the renderer's callback-based capture into a
 * suspending call used by the view model's capture actions.
 */
package app.settings.panel

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.preview.createTransitionAnimator
import app.layer2.TransitionPreviewPanel
import app.preview.PreviewState
import app.preview.TransitionListener
import app.scene2.BackgroundState
import app.scene2.MetaDataModel
import app.transition.viewmodel.TransitionViewModel
import app.util2.WallpaperUtils
import app.ui.seekbar.getInstance
import wallpaper2.WallpaperTaskRunnable
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.BidirectionalTransition
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODSelfMaskScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.RandomDataRequiredScene
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class PreviewPanelController(
    val activity: ReloadedWallpaperSettingActivity,
    val viewModel: TransitionViewModel,
    previewLayout: ConstraintLayout,
    container: FrameLayout,
) {
    val renderer = TransitionPreviewPanel(
        activity, container, viewModel,
        previewLayout.findViewById<ImageView>(R.id.settings_preview_luck),
        previewLayout.findViewById<ImageView>(R.id.settings_preview_today),
    )
    var mode: Dialogs = Dialogs.TRANSITION
    private val handler = Handler(Looper.getMainLooper())

    init {
        // Mode 1 is the one PreviewSuspendAction treats as AOD, so captureSymbolThumbnail asks for
        // the scene symbol and captureThumbnail for a plain scaled frame.
        viewModel.captureThumbnail = PreviewSuspendAction(this, 0)
        viewModel.captureSymbolThumbnail = PreviewSuspendAction(this, 1)
    }

    /**
     * Declared after the first init block. Initializers and init blocks run in source order, and
     * the observer below refreshes this value whenever the mask property changes.
     */
    var hasMask = viewModel.isMaskActive

    init {
        viewModel.eventHandler.owner.state.maskProperty.observe(activity) {
            hasMask = viewModel.isMaskActive
        }
    }

    /* switches the preview to the given mode */
    fun show(mode: Dialogs) {
        // A sceneId of -1 or a missing background bitmap leaves the mode and any running preview
        // as they were.
        if (viewModel.sceneId == -1) {
            WallpaperUtils.logInfo(TAG, "Invalid viewModel data.")
            return
        }
        if (viewModel.bitmapA == null) {
            WallpaperUtils.logInfo(TAG, "Skip preview animation, there is no bg image.")
            return
        }
        this.mode = mode
        // Drops every pending delayed task from an earlier preview, so a stale background-pan
        // PreviewTask or WallpaperTaskRunnable cannot fire after the mode has changed.
        handler.removeCallbacksAndMessages(null)

        (renderer.sceneRenderer?.scene as? RandomDataRequiredScene)?.updateRandomData()

        val instance = getInstance(activity)
        val transition = instance.currentPolicy()
        // Without a BidirectionalTransition policy, the return half of a preview plays with
        // duration 0 and no follow-up task is posted.
        val hasDuration = transition is BidirectionalTransition
        var hasAod = viewModel.isMaskActive

        if (renderer.sceneRenderer?.scene is AODSelfMaskScene) {
            hasAod = true
        }

        when (mode) {
            Dialogs.AOD_LOCK -> {
                renderer.sceneRenderer?.scene?.setMaskAlpha(1f)
                renderer.applyTransition(true)
                val durationMs = viewModel.durationMs
                // duration is null for a bidirectional policy, so LOCK_TO_AOD falls back to
                // durationMs; otherwise that step lasts 0 ms.
                val duration: Long? = if (!hasDuration) 0L else null

                val refresher = renderer.sceneRefresher
                // Cancels the chain stored by an earlier AOD_LOCK run before a new one replaces it
                // at refresher.current.
                refresher.current?.cancel()
                // Four steps: AOD_TO_LOCK over durationMs, LOCK held 2000 ms, LOCK_TO_AOD, then
                // AOD held 2000 ms.
                val transitionPlan = createTransitionAnimator(
                    true,
                    refresher.owner,
                    PreviewState.AOD_TO_LOCK,
                    durationMs,
                ).then(refresher.owner, PreviewState.LOCK, 2000L)
                    .then(refresher.owner, PreviewState.LOCK_TO_AOD, duration ?: durationMs)
                    .then(refresher.owner, PreviewState.AOD, 2000L)

                // close the chain into a ring
                var head = transitionPlan
                // Walks to the node flagged last and links it back to the first, so playback
                // repeats until cancelled.
                while (!head.isLast) {
                    head.next?.let { head = it }
                }
                head.next = transitionPlan
                transitionPlan.previous = head

                transitionPlan.animator.addListener(
                    TransitionListener(transitionPlan, head),
                )

                var tail = transitionPlan
                while (!tail.isLast) {
                    tail.next?.let { tail = it }
                }
                tail.animator.start()
                refresher.current = transitionPlan

                // disable gesture interactions while the preview plays
                setInteractive(false)
            }

            Dialogs.AOD_TO_HOME -> {
                playFromAod(true)
            }

            Dialogs.TRANSITION -> {
                playTowardAod(true, hasAod, hasDuration)
            }

            Dialogs.AOD_TO_LOCK -> {
                playFromAod(false)
            }

            Dialogs.LOCK_TO_AOD -> {
                playTowardAod(false, hasAod, hasDuration)
            }

            Dialogs.NONE -> {
            }

            Dialogs.EDIT_AOD -> {
                setInteractive(true)

                val canvasWidth = renderer.width.toFloat()
                val canvasHeight = renderer.height
                val canvasAspectRatio = canvasWidth / canvasHeight
                var photoAspectRatio = 1f
                var maxZoom = 1f

                val bitmap = viewModel.bitmapB
                if (bitmap != null) {
                    photoAspectRatio = bitmap.width.toFloat() /
                            bitmap.height
                    // maxZoom is the long side over the short side. A 1000x2000 bitmap gives 0.5
                    // and so 2, and the listener gets 2 + 2 = 4 as its zoom limit.
                    maxZoom = if (photoAspectRatio < 1) 1 / photoAspectRatio else photoAspectRatio
                }

                // Returns before the mask alpha and render request below. The actions set by
                // setInteractive(true) stay installed.
                if (viewModel.bitmapB == null) {
                    WallpaperUtils.logWarning(
                        TAG,
                        "No image for aod. aod image transform interaction will be disabled.",
                    )
                    renderer.listener = null
                    return
                }
                val aodState = viewModel.state.overlayProperty.getModel() as BackgroundState
                renderer.listener = PanZoomInteraction(
                    canvasAspectRatio,
                    photoAspectRatio,
                    this,
                    2f + maxZoom,
                    aodState.scale,
                    viewModel.secondSize,
                    PanZoomInteraction.MODE_AOD,
                )
                renderer.sceneRenderer?.scene?.setMaskAlpha(0.5f)

                renderer.surfaceView?.requestRender()
            }

            Dialogs.EDIT_MASK -> {
                setInteractive(true)
                val wrfVersion = (viewModel.state.metaDataProperty.getModel() as MetaDataModel).wrfVersion
                // Vertical margin for the mask centre as a fraction of height: 1080x2340 gives
                // 1080*0.3/2340 ≈ 0.138.
                val yMargin = renderer.width * 0.3f / renderer.height
                renderer.listener = MaskInteraction(renderer, this, yMargin)

                renderer.sceneRenderer?.scene?.setMaskAlpha(1f)

                renderer.surfaceView?.requestRender()
            }
        }
    }

    /* plays the transition out of AOD, then enables background editing */
    fun playFromAod(to: Boolean) {
        renderer.sceneRenderer?.scene?.setMaskAlpha(1f)
        renderer.applyTransition(true)
        val preview = if (to) {
            renderer::playAodToHomeTransitionPreview
        } else {
            renderer::playAodToLockTransitionPreview
        }
        preview(viewModel.durationMs)
        // setInteractive(false) below runs first, so gestures stay off during playback. When
        // durationMs has passed, this task installs only the background pan-and-zoom listener.
        handler.postDelayed(PreviewTask(this, PreviewTask.MODE_BACKGROUND_PAN), viewModel.durationMs)

        // disable gesture interactions while the preview plays
        setInteractive(false)
    }

    /**
     * Plays into AOD from home (to true) or from the lock screen (to false). A bidirectional
     * policy plays over durationMs and posts a WallpaperTaskRunnable with hasAod for its end.
     * Otherwise it plays with duration 0 and schedules nothing.
     */
    fun playTowardAod(to: Boolean, hasAod: Boolean, hasDuration: Boolean) {
        renderer.sceneRenderer?.scene?.setMaskAlpha(1f)
        renderer.applyTransition(true)
        val preview = if (to) {
            renderer::playHomeToAodTransitionPreview
        } else {
            renderer::playLockToAodTransitionPreview
        }
        preview(if (!hasDuration) 0L else viewModel.durationMs)
        if (hasDuration) {
            handler.postDelayed(
                WallpaperTaskRunnable(1, this, hasAod), viewModel.durationMs,
            )
        }

        // disable gesture interactions while the preview plays
        setInteractive(false)
    }

    /**
     * false removes the listener and both actions. true always installs long press, and installs
     * double tap only while a mask is active. It leaves the listener for the caller to set.
     */
    private fun setInteractive(interactive: Boolean) {
        if (!interactive) {
            renderer.listener = null
            renderer.doubleTapAction = null
            renderer.longPressAction = null
            return
        }
        renderer.doubleTapAction = if (viewModel.isMaskActive) {
            PreviewTask(this, PreviewTask.MODE_DOUBLE_TAP)
        } else {
            null
        }
        renderer.longPressAction = PreviewTask(this, PreviewTask.MODE_LONG_PRESS)
    }

    companion object {
        private const val TAG = "PreviewPanelController"

        /* starts a thumbnail capture on the main thread and suspends until the bitmap arrives */
        suspend fun awaitSignal(multiLayerPreviewController: PreviewPanelController, fistLayer: Boolean): Bitmap {
            // A rendezvous channel: receive suspends until ThumbnailCallback hands over a bitmap
            // with trySend. The capture is launched on the main dispatcher whatever thread calls
            // this.
            val result = Channel<Bitmap>()
            CoroutineScope(Dispatchers.Main).launch {
                multiLayerPreviewController.renderer.captureBitmap(
                    ThumbnailCallback(fistLayer, multiLayerPreviewController, result),
                )
            }
            return result.receive()
        }
    }
}
