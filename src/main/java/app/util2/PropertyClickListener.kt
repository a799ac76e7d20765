package app.util2

import android.view.View
import app.dialogs.DialogHelper
import com.samsung.android.wonderland.wallpaper.icecreamcake.scene.SceneProperty
import com.samsung.android.wonderland.wallpaper.R

/**
 * Click on a row of the transition-scene list: every row loses its highlight, [itemRoot] gets the
 * selected background and the editor switches to [prop]'s scene.
 */
class PropertyClickListener(
    val itemViews: ArrayList<View>,
    val itemRoot: View,
    val dialogs: DialogHelper,
    val prop: SceneProperty,
    val kind: Int = 2,
) : View.OnClickListener {
    override fun onClick(view: View) {
        for (item in itemViews) {
            item.background = null
        }
        itemRoot.setBackgroundResource(R.drawable.transition_scene_item_selected)
        dialogs.viewModel?.sceneId = prop.toId()
    }
}
