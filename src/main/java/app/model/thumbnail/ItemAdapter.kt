package app.model.thumbnail

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import com.samsung.android.wonderland.wallpaper.R

/**
 * Grid adapter of the project picker. Item 0 is the import/new button, the others are projects.
 * In ChoiceMode.ENABLED a click opens the item; a long click on a project (ItemLongClickListener)
 * switches to ChoiceMode.DISABLED (selection mode), where clicks toggle the selection.
 */
open class ItemAdapter(
    @JvmField val activity: BasePickerActivity,
    itemSource: ArrayList<ListItem>
) : BaseAdapter() {

    /** The adapter's own copy: FileListManager hands out a list it clears on its next build. */
    @JvmField
    val items: ArrayList<ListItem> = ArrayList(itemSource)

    /** The delete confirmation that is showing, cleared by DismissClearListener. */
    @JvmField
    var dialog: AlertDialog? = null

    private var mode: ChoiceMode = ChoiceMode.ENABLED

    /** Told the number of items left after a delete. */
    var listener: ((Int) -> Unit)? = null

    val context: Context
        get() = activity

    val choiceMode: ChoiceMode
        get() = mode

    /** Positions of the selected items, in list order. */
    val selected: List<Int>
        get() = items.indices.filter { items[it].selected }

    fun setChoiceMode(choiceMode: ChoiceMode) {
        mode = choiceMode
        // Leaving selection mode drops the selection.
        if (choiceMode == ChoiceMode.ENABLED) {
            items.forEach { it.selected = false }
        }
        activity.requireBinding().deleteButton.visibility =
            if (choiceMode == ChoiceMode.DISABLED) View.VISIBLE else View.GONE
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.picker_item, parent, false)
        view.findViewById<ImageView>(R.id.picker_item_thumbnail)
            .setImageBitmap(if (position == 0) null else item.loadBitmap(context))
        view.findViewById<TextView>(R.id.picker_item_name).text = if (position == 0) item.name else item.projectName()
        val check = view.findViewById<CheckBox>(R.id.picker_item_check)
        check.visibility = if (mode == ChoiceMode.DISABLED && position > 0) View.VISIBLE else View.GONE
        check.isChecked = item.selected
        view.setOnClickListener { onItemClick(position) }
        view.setOnLongClickListener(ItemLongClickListener(position, this, view))
        return view
    }

    open fun onItemClick(position: Int) {
        val item = items[position]
        if (mode == ChoiceMode.DISABLED) {
            if (position > 0) {
                item.selected = !item.selected
                notifyDataSetChanged()
            }
            return
        }
        val intent: Intent = activity.getTargetIntent()
        // The button opens a new project; a project item is imported into the editor.
        if (position > 0) {
            intent.putExtra("import_file_path", item.path)
            intent.putExtra("import_is_sample", item.isDefault)
        }
        activity.launchActivity(intent)
    }
}
