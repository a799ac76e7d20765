/*
 * Callback with two behaviours chosen by type. Type 0 ignores its argument and switches the
 * activity to the AOD-to-lock state; any other type shows the first bitmap of a bitmap pair,
 * blurred, in the image switcher.
 */
package app.model.action

import android.graphics.drawable.BitmapDrawable
import android.widget.ImageSwitcher
import app.scene2.BitmapPair
import app.util2.BitmapUtils
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity

public class ImageSwitcherUpdater(public val activity: ReloadedWallpaperSettingActivity, public val type: Int) : (Any?) -> Unit {
    public override fun invoke(value: Any?) {
        when (type) {
            0 -> activity.showAodToLockState()
            else -> {
                // The value must be a BitmapPair or the cast throws. A null first bitmap leaves
                // the switcher unchanged.
                val bitmap = (value as BitmapPair).first
                if (bitmap != null) {
                    val imageSwitcher = activity.binding.imageSwitcher as ImageSwitcher
                    val resources = activity.resources
                    // A blurred copy of the bitmap is shown, as the editor's backdrop.
                    val scaledBitmap = BitmapUtils.createBlurredBitmap(activity.baseContext, bitmap)
                    imageSwitcher.setImageDrawable(BitmapDrawable(resources, scaledBitmap))
                }
            }
        }
    }
}
