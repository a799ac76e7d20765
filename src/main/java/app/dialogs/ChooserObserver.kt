package app.dialogs

/**
 * Refreshes the image chooser's previews when what they show changes: the scene (kind 0), the
 * images (1), the view model (2), the transition policy (3) or a view-model listener call (4).
 */
class ChooserObserver(private val chooser: ImageChooserDialog, @JvmField val kind: Int) : (Any?) -> Unit, Runnable {
    override fun invoke(value: Any?) {
        chooser.updatePreviews()
    }

    override fun run() {
        chooser.updatePreviews()
    }
}
