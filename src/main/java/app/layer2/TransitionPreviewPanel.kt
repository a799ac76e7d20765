/*
 * Hosts a surface view inside a container and renders a transition preview scene from
 * TransitionViewModel state. The init block adds the surface, wires touch and gesture handling,
 * registers a policy listener and subscribes PanelObservers: trigger events rebuild the scene
 * through loadScene, while meta and source changes re-run applyTransition. loadScene queues the
 * old renderer's release, builds a new TransitionSceneFacade and applies the current state.
 * applyTransition pushes factors, images, scales, translations and mask values into the scene and
 * requests a render. Preview playback and captureBitmap share sceneRefresher.current and cancel
 * the running animator first.
 */
package app.layer2

import app.scene2.maskData
import app.scene2.bgScale
import app.scene2.aodScale
import app.scene2.factors
import app.scene2.meta
import android.graphics.Bitmap
import android.graphics.PointF
import android.view.GestureDetector
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.lifecycle.LiveData
import app.scene2.BackgroundState
import app.scene2.FloatArrayValue
import app.scene2.MaskDataModel
import app.scene2.MetaDataModel
import app.preview.PreviewState
import app.preview.createTransitionAnimator
import app.service.ServiceState
import app.session.CaptureSessionHolder
import app.settings.panel.PreviewTask
import app.touch.TouchState
import app.ui.seekbar.getInstance
import app.transition.facade.TransitionSceneFacade
import app.transition.viewmodel.TransitionViewModel
import app.util2.DisplayUtils
import app.util2.WallpaperUtils
import app.window.WindowManagerSupplier
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.TransitionPolicy
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.glue.KotEsSurfaceView
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODImageSupportedScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODSelfMaskScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.BGImageSupportedScene
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import wallpaper.motion.SettingChangeConsumer

class TransitionPreviewPanel(
    val activity: ReloadedWallpaperSettingActivity,
    val container: FrameLayout,
    val viewModel: TransitionViewModel,
    val imageView: ImageView,
    val secondaryImageView: ImageView
) {
    /**
     * updateBitmap picks one of these two bitmaps to show on imageView.
     */
    var firstBitmap: Bitmap? = null
    var secondBitmap: Bitmap? = null

    var listener: GestureCallback? = null
    var longPressAction: PreviewTask? = null
    var doubleTapAction: PreviewTask? = null

    /**
     * Set by GestureHandler on a double tap; while it is true, a long press does not run
     * longPressAction.
     */
    var doubleTapped = false
    /**
     * Stays null until loadScene builds it; applyTransition skips every scene update while it is
     * null but still requests a render.
     */
    var sceneRenderer: TransitionSceneFacade? = null

    val touchHandler = WindowManagerSupplier(5, this)
    /**
     * These are kept as fields so that the same observer instances are registered in init.
     */
    internal val loadSceneObserver = PanelObserver(0, this)
    internal val updateObserver = PanelObserver(1, this)

    /**
     * This is the container's layout-param width, not its measured size, so it can be MATCH_PARENT
     * (-1) or WRAP_CONTENT (-2).
     */
    val width: Int
        get() = container.getLayoutParams().width

    val height: Int
        get() = container.getLayoutParams().height

    val surfaceView: KotEsSurfaceView?
    val sceneRefresher: CaptureSessionHolder
    init {
        surfaceView = KotEsSurfaceView(activity)

        val mDoubleTapTimeoutAction = ServiceState(4, this)
        val touchTracker = TouchState(activity, mDoubleTapTimeoutAction)
        // Kind 0 routes double taps and long presses back to this panel's doubleTapped,
        // doubleTapAction and longPressAction.
        val gestureDetector = GestureDetector(activity, GestureHandler(0, this))
        surfaceView?.apply {
            setOnTouchListener(TouchGestureListener(touchTracker, gestureDetector, this@TransitionPreviewPanel))
            setClipToOutline(false)
            setBackgroundColor(0)
            // Index 0 places the surface first among the container's children, so it draws beneath
            // them; the fill-parent params are set afterwards because addView creates them.
            container.addView(this, 0)
            val layoutParams = getLayoutParams()
            layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
            layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
            requestLayout()
        }
        // Only when DisplayUtils reports no support is WallpaperLoader mode 0 posted to run later
        // on the container's UI thread.
        if (!DisplayUtils.isSupported()) {
            container.post(WallpaperLoader(this, 0))
        }

        sceneRefresher = CaptureSessionHolder(this)

        val settingsController = getInstance(activity)
        settingsController.addPolicyListener(true, SettingChangeConsumer(5, this))

        viewModel.listeners.add(DelayedInvoker(touchHandler, 1))
        // The activity is the lifecycle owner, so these observers only receive updates while the
        // activity is active and are removed when it is destroyed.
        viewModel.eventHandler.trigger().observe(activity, loadSceneObserver)
        (viewModel.eventHandler.owner as TransitionViewModel).state.meta.observe(
            activity, updateObserver
        )
        (viewModel.eventHandler.sources as List<*>).forEach { (it as LiveData<*>).observe(activity, updateObserver) }
    }

    fun loadScene(withPolicy: Boolean) {
        WallpaperUtils.logDebug("TransitionPreviewPanel", "loadScene")
        // The previous renderer is released inside a queueEvent on its own surface view rather
        // than directly on the calling thread.
        sceneRenderer?.let { renderer -> renderer.surfaceView.queueEvent { renderer.release() } }

        val surfaceView = surfaceView ?: return
        val sceneProperty = SceneProperty.fromId(viewModel.sceneId)
        sceneRenderer = TransitionSceneFacade(activity, sceneProperty, surfaceView)
        // The new scene gets the current view-model state at once, before its first render.
        applyTransition(withPolicy)
    }

    /**
     * Renders one frame of the preview and hands it to [callback]. A running preview loop is
     * stopped first, and the scene's progress is set (WallpaperLoader mode 1) right before that frame.
     */
    fun captureBitmap(callback: java.util.function.Consumer<Bitmap>) {
        sceneRefresher.current?.cancel()
        val surfaceView = surfaceView ?: return
        surfaceView.renderWorld.capture(callback, WallpaperLoader(this, 1))
    }

    fun playAodToHomeTransitionPreview(durationMs: Long) = playTransitionPreview(PreviewState.AOD_TO_LOCK, durationMs)

    fun playAodToLockTransitionPreview(durationMs: Long) = playTransitionPreview(PreviewState.AOD_TO_LOCK, durationMs)

    fun playHomeToAodTransitionPreview(durationMs: Long) = playTransitionPreview(PreviewState.LOCK_TO_AOD, durationMs)

    fun playLockToAodTransitionPreview(durationMs: Long) = playTransitionPreview(PreviewState.LOCK_TO_AOD, durationMs)

    /** Plays the scene's transition once through [state] over [durationMs], replacing a running preview. */
    private fun playTransitionPreview(state: PreviewState, durationMs: Long) {
        sceneRefresher.current?.cancel()
        val node = createTransitionAnimator(true, this, state, durationMs)
        // The node is stored before it starts, so a later preview or capture can cancel it.
        sceneRefresher.current = node
        node.animator.start()
    }

    fun updateBitmap(index: ImageFileFilter) {
        val bitmap =
            when (index) {
                ImageFileFilter.FIRST -> firstBitmap
                ImageFileFilter.SECOND -> secondBitmap
            }
        // A null bitmap here clears the image view.
        imageView.setImageBitmap(bitmap)
    }

    fun applyTransition(withPolicy: Boolean) {
        val kotesScene = sceneRenderer
        if (kotesScene != null) {
            val sceneProperty = kotesScene.scene

            // Observers pass false, so the policy is consulted only when loadScene is called with
            // withPolicy set.
            val policy: TransitionPolicy? =
                if (withPolicy) { getInstance(activity).currentPolicy()
                } else null

            // These casts assume the view-model's factors and meta values are already set; a null
            // value throws.
            val factors = (viewModel.state.factors.value as FloatArrayValue).values
            val wrfVersion = (viewModel.state.meta.value as MetaDataModel).wrfVersion
            kotesScene.applyFactors(wrfVersion, factors)
            // With a policy, bitmapB reaches the scene only when the policy supports AOD,
            // otherwise null is passed. Without a policy, both bitmaps are passed. bitmapA always
            // fills the second slot.
            if (policy != null) {
                val imageA = if (policy.aodSupport) viewModel.bitmapB else null
                kotesScene.updateImages(imageA, viewModel.bitmapA)
            } else {
                kotesScene.updateImages(viewModel.bitmapB, viewModel.bitmapA)
            }

            val aodScale = (viewModel.state.aodScale.value as BackgroundState).scale
            val aodTranslationX = viewModel.secondSize.x
            val aodTranslationY = viewModel.secondSize.y
            // AOD scale and translation are optional scene capabilities; a scene that does not
            // implement AODImageSupportedScene skips them, and the background block below works
            // the same way.
            val aodScene = sceneProperty as? AODImageSupportedScene
            if (aodScene != null) {
                aodScene.setAODScale(aodScale)
                aodScene.setAODTranslation(PointF(aodTranslationX, aodTranslationY))
            }

            val scale = (viewModel.state.bgScale.value as BackgroundState).scale
            val translationX = viewModel.firstSize.x
            val translationY = viewModel.firstSize.y
            val bgScene = sceneProperty as? BGImageSupportedScene
            if (bgScene != null) {
                bgScene.setBGScale(scale)
                bgScene.setBGTranslation(PointF(translationX, translationY))
            }

            val aodSelfMaskEnabled = viewModel.isMaskActive
            val maskSelfSize = viewModel.mask.asFloat
            val maskTranslationX = viewModel.maskOffset.x
            val maskTranslationY = viewModel.maskOffset.y
            val maskRadius = (viewModel.state.maskData.value as MaskDataModel).maskRadius
            val radius = (viewModel.state.maskData.value as MaskDataModel).maskSmoothness
            val currentVersion = (viewModel.state.meta.value as MetaDataModel).wrfVersion

            val maskScene = sceneProperty as? AODSelfMaskScene
            // Deriving the self-mask from mask size is switched off before either mask call, so
            // the explicit values below decide the mask.
            maskScene?.useMaskSizeAsSelfMask = false
            if (policy != null) {
                kotesScene.applyPolicyMask(
                    aodSelfMaskEnabled, maskSelfSize,
                    maskTranslationX, maskTranslationY,
                    maskRadius, radius, policy
                )
            } else {
                kotesScene.applyMask(
                    aodSelfMaskEnabled, maskSelfSize,
                    maskTranslationX, maskTranslationY,
                    maskRadius, radius
                )
            }
        }
        // Runs even when no scene exists, so the surface is redrawn either way.
        surfaceView?.requestRender()
    }
}
