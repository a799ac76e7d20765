package app.settings.panel

import android.graphics.Bitmap

/** Suspend callback handed to the view model; captures a preview thumbnail. */
class PreviewSuspendAction(
    private val controller: PreviewPanelController,
    private val mode: Int,
) : suspend (Boolean) -> Bitmap {

    /**
     * Only mode 1 requests the thumbnail that carries the scene symbol.
     */
    override suspend fun invoke(flag: Boolean): Bitmap =
        PreviewPanelController.awaitSignal(controller, mode == MODE_AOD)

    companion object {
        private const val MODE_AOD = 1
    }
}
