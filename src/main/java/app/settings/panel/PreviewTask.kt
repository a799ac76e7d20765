/*
 * Runs one of three actions for PreviewPanelController, chosen by mode. A double tap toggles the
 * mask shape, a long press switches between the AOD and mask edit modes, and any other mode
 * installs the background pan-and-zoom listener. Double tap and long press end in
 * controller.show(), which reinstalls the gesture handlers for the chosen edit mode.
 */
package app.settings.panel

import app.util2.WallpaperUtils
import app.scene2.BackgroundState
import app.scene2.MaskDataModel
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.AODSelfMaskScene
import com.samsung.android.wonderland.wallpaper.kotes.toolkit.scene.transition.TransitionScene

/** Callback of [PreviewPanelController]; [mode] selects which action runs. */
class PreviewTask(
    private val controller: PreviewPanelController,
    private val mode: Int,
) : Runnable {

    override fun run() {
        when (mode) {
            // Acts only in the two edit modes. SQUIRCLE and CIRCLE swap, and any other shape
            // becomes CIRCLE. The new type is written into the mask model, the property is re-set
            // to publish it, and the mask editor is shown.
            MODE_DOUBLE_TAP -> if (controller.mode == Dialogs.EDIT_AOD || controller.mode == Dialogs.EDIT_MASK) {
                val viewModel = controller.viewModel
                val mask = when (viewModel.mask) {
                    TransitionScene.MASK.SQUIRCLE -> TransitionScene.MASK.CIRCLE
                    TransitionScene.MASK.CIRCLE -> TransitionScene.MASK.SQUIRCLE
                    else -> TransitionScene.MASK.CIRCLE
                }
                val maskState = viewModel.state.maskProperty
                val dataModel = maskState.getModel() as MaskDataModel
                dataModel.maskType = mask.asFloat
                maskState.value = maskState.value
                controller.show(Dialogs.EDIT_MASK)
            }

            // EDIT_AOD opens directly only when no mask is active, a scene renderer exists and its
            // scene is not an AODSelfMaskScene. Otherwise the press toggles between EDIT_AOD and
            // EDIT_MASK, and from any other mode it opens EDIT_MASK.
            MODE_LONG_PRESS -> if (!controller.viewModel.isMaskActive &&
                controller.renderer.sceneRenderer != null &&
                controller.renderer.sceneRenderer?.scene !is AODSelfMaskScene
            ) {
                controller.show(Dialogs.EDIT_AOD)
            } else {
                controller.show(
                    when (controller.mode) {
                        Dialogs.EDIT_AOD -> Dialogs.EDIT_MASK
                        Dialogs.EDIT_MASK -> Dialogs.EDIT_AOD
                        else -> Dialogs.EDIT_MASK
                    },
                )
            }

            else -> {
                // Reached for MODE_BACKGROUND_PAN and any unknown mode. The zoom limit follows the
                // same rule as the AOD editor, using bitmapA: a 1600x900 image gives about 1.78,
                // so zoom may reach about 3.78. Zoom starts from the saved background scale and
                // the offset from viewModel.firstSize.
                val canvasWidth = controller.renderer.width.toFloat()
                val canvasHeight = controller.renderer.height
                val canvasAspectRatio = canvasWidth / canvasHeight
                var photoAspectRatio = 1f
                var maxZoom = 1f

                val viewModel = controller.viewModel
                val bitmap = viewModel.bitmapA
                if (bitmap != null) {
                    photoAspectRatio = bitmap.width.toFloat() / bitmap.height
                    maxZoom = if (photoAspectRatio < 1f) 1 / photoAspectRatio else photoAspectRatio
                }
                if (viewModel.bitmapA == null) {
                    WallpaperUtils.logWarning(
                        "PreviewPanelController",
                        "No image for background. background image transform interaction will be disabled.",
                    )
                    controller.renderer.listener = null
                } else {
                    val backgroundData = viewModel.state.backgroundProperty
                    val backgroundState = backgroundData.getModel() as BackgroundState
                    controller.renderer.listener = PanZoomInteraction(
                        canvasAspectRatio, photoAspectRatio, controller, 2f + maxZoom,
                        backgroundState.scale, viewModel.firstSize, PanZoomInteraction.MODE_BACKGROUND,
                    )
                }
            }
        }
    }

    companion object {
        const val MODE_DOUBLE_TAP = 0
        const val MODE_LONG_PRESS = 1
        const val MODE_BACKGROUND_PAN = 2
    }
}
