package databinding

import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageSwitcher
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import com.samsung.android.wonderland.wallpaper.common.ButtonIconWithTitle

/**
 * View binding of the transition editor's layout (activity_reloaded_wallpaper_settings): the views
 * ReloadedWallpaperSettingActivity.onCreate looks up and fills in. [kind] is kept as given (0).
 */
class ActivityReloadedWallpaperSettingsBinding(val kind: Int) {
    lateinit var imageSwitcher: ImageSwitcher
    lateinit var previewPrimaryButton: Button
    lateinit var previewSecondaryButton: Button
    lateinit var buttonEffectChooser: ButtonIconWithTitle
    lateinit var buttonImageChooser: ButtonIconWithTitle
    lateinit var buttonSave: Button
    lateinit var cautionText: TextView
    lateinit var effectPanel: LinearLayoutCompat
    lateinit var effectSettingButton: ButtonIconWithTitle
    lateinit var previewRootLayout: FrameLayout
    lateinit var screenOnOffButton: Button
    lateinit var settingsRootLayout: ConstraintLayout

    /** The inflated layout's root view. */
    val root: View
        get() = settingsRootLayout
}
