/*
 * Handles two activity results for the wallpaper setting screen, chosen by type: 0 for the layer
 * setup screen and any other value for the font picker. Both branches log the result code and
 * compare it with -1, which is Activity.RESULT_OK, then pass the outcome to the activity's
 * layerManager.
 */
package app.model.action

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.lifecycle.lifecycleScope
import app.util2.WallpaperUtils
import metadata.constant.TypefaceStore
import com.samsung.android.wonderland.wallpaper.settings.WallpaperSettingActivity
import kotlinx.coroutines.launch

public class ActivityResultHandler(public val activity: WallpaperSettingActivity, public val type: Int) : ActivityResultCallback<ActivityResult> {
    public override fun onActivityResult(result: ActivityResult) {
        when (type) {
            0 -> {
                val resultCode = result.resultCode
                WallpaperUtils.logInfo("WallpaperSettingActivity", "handleLayerSetupResult: resultCode = $resultCode")
                // On any code other than RESULT_OK, a layer list of size 0 triggers the background
                // type request at index -1; if layers are present, nothing happens.
                if (resultCode != -1) {
                    if (activity.layerManager.layers.size == 0) {
                        activity.layerManager.notifyLayerAt(ActionType.REQUEST_CHANGE_BACKGROUND_TYPE, -1, false)
                    }
                } else {
                    val data = result.data
                    if (data != null) {
                        // The update runs in the activity's lifecycleScope, so it is cancelled
                        // with that scope if the activity is destroyed first.
                        activity.lifecycleScope.launch { WallpaperSettingActivity.updateLayer(activity, data) }
                    }
                }
            }
            else -> {
                val resultCode = result.resultCode
                WallpaperUtils.logInfo("WallpaperSettingActivity", "handleFontPickerResult: resultCode = $resultCode")
                if (resultCode == -1) {
                    val data = result.data
                    if (data != null) {
                        val uri = data.data
                        // Only a picked URI counts. It is stored in the shared typeface store
                        // before listeners are told to reload the font list, so the reload already
                        // includes it.
                        if (uri != null) {
                            val applicationContext = activity.applicationContext
                            val typefaceManager = TypefaceStore.getInstance(applicationContext)
                            typefaceManager.addTypefaceUri(activity.applicationContext, uri)
                            activity.layerManager.notifyListeners(ActionType.REQUEST_RELOAD_FONT_LIST)
                        }
                    }
                }
            }
        }
    }
}
