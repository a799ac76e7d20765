package holder

import com.samsung.android.wonderland.wallpaper.R
import com.samsung.android.wonderland.wallpaper.settings.setup.LayerSetupActivity

/**
 * The layer wizard's themed views, looked up once; LayerSetupActivity re-applies their background
 * and text colours when the uiMode (night mode) changes. The views are typed loosely because the
 * activity casts each one to what it styles.
 */
class SetupViewHolder(activity: LayerSetupActivity) {
    var uiMode: Int = activity.resources.configuration.uiMode
    val backgroundView: Any? = activity.contentLayout
    val titleView: Any? = activity.findViewById(R.id.setup_title)
    val firstButton: Any? = activity.closeButton
    val secondButton: Any? = activity.actionButton
    val thirdButton: Any? = activity.layerButton
    val imageView: Any? = activity.findViewById(R.id.setup_dialog_divider)
}
