/*
 * Consumer with three actions chosen by type. Types 0 and 1 take a request code and start a picker
 * activity for a result, and any other type takes a policy change event and updates the caution
 * text. Results from the started activities come back through the activity's own onActivityResult.
 */
package app.model.action

import android.content.Intent
import app.transition.facade.PolicyChangeEvent
import app.util2.WallpaperUtils
import com.samsung.android.wonderland.wallpaper.icecreamcake.controller.policy.UnidirectionalTransition
import com.samsung.android.wonderland.wallpaper.settings.ReloadedWallpaperSettingActivity
import engine.core.ActionContext
import java.util.function.Consumer
import com.samsung.android.wonderland.wallpaper.R

public class SettingsResultConsumer(public val activity: ReloadedWallpaperSettingActivity, public val type: Int) : Consumer<Any?> {
    public override fun accept(value: Any?) {
        when (type) {
            0 -> {
                val requestCode = value as Int
                val actionContext = ActionContext(2, false)
                actionContext.context = activity
                actionContext.activity = activity
                // The gallery intent targets one fixed activity and asks for local images only. If
                // no activity can handle it, the thrown exception is logged and nothing opens.
                if (actionContext.isGalleryAvailable()) {
                    try {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setClassName("com.sec.android.gallery3d", "com.samsung.android.gallery.app.activity.external.GalleryExternalActivity")
                        intent.type = "image/*"
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
                        activity.startActivityForResult(intent, requestCode)
                    } catch (exception: Exception) {
                        WallpaperUtils.logError("ImagePicker", "fail to open gallery : $exception")
                    }
                } else {
                    actionContext.showUnavailableMessage()
                }
            }
            1 -> {
                val requestCode = value as Int
                var versionCode = 0L
                try {
                    // A missing package throws here and leaves the version at 0. That fails the
                    // minimum version check below, so nothing is started.
                    versionCode = activity.packageManager.getPackageInfo("com.samsung.android.themedesigner", 0).longVersionCode
                } catch (exception: Exception) {
                    // version stays 0 when the package can't be read
                }
                if (100912000L <= versionCode) {
                    activity.startActivityForResult(Intent("com.samsung.android.themedesigner.choose_wallpaper"), requestCode)
                }
            }
            else -> {
                val event = value as PolicyChangeEvent
                // Unidirectional policies get their own caution string; every other policy gets
                // the bidirectional one.
                activity.cautionText.text = if (event.policy is UnidirectionalTransition) activity.resources.getString(R.string.transition_caution_unidirectional) else activity.resources.getString(R.string.transition_caution_bidirectional)
            }
        }
    }
}
