package app.layer2

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import app.model.LayerState
import app.model.action.ActionType
import app.settings.panel.LayerManager
import app.surface.MainContainer
import com.samsung.android.nexus.egl.core.SurfaceView
import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.view.CaptureImageView

// Panel that hosts a CaptureImageView and a SurfaceView for GL rendering
// Listens for layer state changes and adjusts visibility accordingly
class CapturePanel(layerManager: LayerManager) : AnimatedPanel(layerManager) {
    var renderHelper: MainContainer? = null
    var renderSurface: SurfaceView? = null

    override fun bind() {
        // Create the render helper and hand it the layer manager
        val presenter = MainContainer(mLayerManager.context, 2).apply {
            // The layer manager is set on the render state before the SurfaceView is built around
            // this presenter.
            state.presetManager = this@CapturePanel.mLayerManager
        }
        renderHelper = presenter
        // Create and attach the SurfaceView to the preview layout
        val surfaceView = SurfaceView(mLayerManager.context, presenter).apply {
            clipToOutline = false
            setBackgroundColor(Color.TRANSPARENT)
        }
        renderSurface = surfaceView
        // The container's state holds the GL view it renders into (requestRender, GL event queue).
        presenter.state.surfaceView = surfaceView
        // Add at index 0 so it is drawn beneath the other children
        mLayerManager.previewRootLayout.addView(surfaceView, 0)
        // Match parent size and refresh
        surfaceView.layoutParams?.apply {
            height = ViewGroup.LayoutParams.MATCH_PARENT
            width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        surfaceView.requestLayout()
        // Grab capture overlay view
        captureImage = mLayerManager.rootLayout.findViewById(R.id.capture_image)
    }

    var captureImage: CaptureImageView? = null

    override val panelView: View?
        get() = captureImage

    override fun apply(
        action: ActionType,
        layerState: LayerState?
    ) {
        when (action) {
            // The render side keeps no core-transition flag, so closing a panel changes nothing
            // here.
            ActionType.NONE -> {
                return
            }

            // Mark refresh needed and update capture visibility
            ActionType.CAPTURE_PANEL_START -> {
                renderHelper?.needsRefresh = true
                updateCaptureVisibility()
                return
            }
            // Pause rendering and hide the capture overlay
            ActionType.CAPTURE_PANEL_PAUSE -> {
                // Pause stops the surface before hiding the helper. Resume makes the helper
                // visible before restarting the surface.
                renderSurface?.onPause()
                renderHelper?.setAttached(false)
                captureImage?.hide()
            }
            // Resume rendering and show the capture overlay
            ActionType.CAPTURE_PANEL_RESUME -> {
                renderHelper?.setAttached(true)
                renderSurface?.onResume()
                captureImage?.show(5000L)
            }
            // Clear the presenter and reset the active index
            ActionType.CAPTURE_PANEL_UNBIND -> {
                renderHelper?.apply {
                    presenter?.clear()
                    state.activeIndex = null
                }
                return
            }
            ActionType.LAYER_ADDED, ActionType.LAYER_REMOVED -> {
                updateCaptureVisibility()
                // Counted after the visibility update. A count of zero hides the overlay, and any
                // other count shows it.
                val currentLayerCount = mLayerManager.layers.size
                // Sync capture overlay visibility with layer count
                updateCaptureVisibility()

                if (currentLayerCount == 0) {
                    // No layers: hide overlay
                    captureImage?.hide()
                } else if (mLayerManager.layers.size > 0) {
                    captureImage?.show(5000L)
                }
                return
            }

            else -> {}
        }
    }

    fun updateCaptureVisibility(): Unit {
        captureImage?.apply {
            visibility =
                if (!mLayerManager.dirty || mLayerManager.layers.size > 0)
                    View.VISIBLE
                else
                    View.INVISIBLE
        }
    }
}
