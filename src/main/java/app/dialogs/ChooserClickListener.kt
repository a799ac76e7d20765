package app.dialogs

import android.content.Intent
import android.provider.MediaStore
import android.view.View

/**
 * Buttons of the image chooser. Request code 107 picks the home-screen image, 108 the
 * always-on-display image; the gallery goes through the chooser's wallpaperState and the theme
 * app through its displayState (each behind the storage gate).
 * 0 swaps the two images, 1/2 pick from the gallery, 3/4 pick from the theme app, 5/6 take a
 * photo.
 */
class ChooserClickListener(private val chooser: ImageChooserDialog, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                val viewModel = chooser.viewModel
                val home = viewModel.bitmapA
                viewModel.bitmapA = viewModel.bitmapB
                viewModel.bitmapB = home
                chooser.updatePreviews()
            }
            1 -> request(107, gallery = true)
            2 -> request(108, gallery = true)
            3 -> request(107, gallery = false)
            4 -> request(108, gallery = false)
            else -> {
                chooser.requestCode = if (kind == 5) 107 else 108
                chooser.getHostActivity().startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), chooser.requestCode)
            }
        }
    }

    private fun request(requestCode: Int, gallery: Boolean) {
        chooser.requestCode = requestCode
        if (gallery) chooser.wallpaperState.accept(requestCode) else chooser.displayState.accept(requestCode)
    }
}
