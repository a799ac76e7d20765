package app.model.thumbnail

import android.graphics.BitmapFactory
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.samsung.android.wonderland.wallpaper.R
import java.io.File

/**
 * The grid adapter of the reloaded (.wrf) picker; items open the activity the picker's
 * getTargetIntent() names, like ItemAdapter. A project also shows the symbol of its transition
 * effect, which FileListManager keeps in cache/symbolic_thumbnails.
 */
class ReloadedPickerLauncher(activity: BasePickerActivity, itemSource: ArrayList<ListItem>) :
    ItemAdapter(activity, itemSource) {

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = super.getView(position, convertView, parent)
        val file = File(File(context.cacheDir, "symbolic_thumbnails"), items[position].name)
        val symbol = if (position > 0 && file.isFile) BitmapFactory.decodeFile(file.path) else null
        val symbolView = view.findViewById<ImageView>(R.id.picker_item_symbol)
        symbolView.setImageBitmap(symbol)
        symbolView.visibility = if (symbol != null) View.VISIBLE else View.GONE
        return view
    }
}
