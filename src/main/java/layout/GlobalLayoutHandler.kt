package layout

import android.view.ViewTreeObserver
import com.samsung.android.wonderland.wallpaper.settings.view.CaptureImageView

/**
 * Global-layout listener shared by several owners; [kind] selects the owner. Kind 1 builds a
 * CaptureImageView's switcher once the view has its size.
 */
class GlobalLayoutHandler(@JvmField val target: Any, @JvmField val kind: Int) :
    ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        when (kind) {
            1 -> CaptureImageView.onGlobalLayout(target as CaptureImageView)
        }
    }
}
