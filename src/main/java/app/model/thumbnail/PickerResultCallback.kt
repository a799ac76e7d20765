package app.model.thumbnail

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import app.util2.WallpaperUtils

/**
 * The picker's result callback (the onResult role of app/ui/CallbackDispatcher.kt): a launched
 * screen has returned, so the next launch may go through.
 */
class PickerResultCallback(val pickerActivity: BasePickerActivity) : ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        pickerActivity.waitingForResult = false
        WallpaperUtils.logInfo("BasePickerActivity", "onActivityResultCompat resultCode: " + result.resultCode + ", data: " + result.data)
    }
}
