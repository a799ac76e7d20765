package app.model.thumbnail

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Grid adapter of the project picker. Item 0 is the import/new button, the others are projects.
 * In ChoiceMode.ENABLED a click opens the item; a long click on a project switches to
 * ChoiceMode.DISABLED (selection mode), where clicks toggle the selection.
 */
open class ItemAdapter(
    @JvmField val activity: BasePickerActivity,
    itemSource: ArrayList<ListItem>
) : BaseAdapter() {

    @JvmField
    val items: ArrayList<ListItem> = itemSource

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

    val selectedItems: List<ListItem>
        get() = items.filter { it.selected }

    /** Positions of the selected items, in list order. */
    val selected: List<Int>
        get() = items.indices.filter { items[it].selected }

    fun setChoiceMode(choiceMode: ChoiceMode) {
        mode = choiceMode
        // Leaving selection mode drops the selection.
        if (choiceMode == ChoiceMode.ENABLED) {
            items.forEach { it.selected = false }
        }
        notifyDataSetChanged()
        // The delete item is shown only in selection mode.
        activity.invalidateOptionsMenu()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = items[position]
        val view = (convertView as? LinearLayout) ?: createItemView()
        val image = view.getChildAt(0) as ImageView
        val label = view.getChildAt(1) as TextView
        image.setImageBitmap(if (position == 0) null else item.loadBitmap(context))
        label.text = if (position == 0) item.name else item.path.substringAfterLast('/').substringBeforeLast('.')
        view.isActivated = item.selected
        view.alpha = if (mode == ChoiceMode.DISABLED && !item.selected) 0.6f else 1.0f
        view.setOnClickListener { onItemClick(position) }
        view.setOnLongClickListener {
            // The button and items already selected do not start a selection.
            if (position > 0 && !item.selected) {
                item.selected = true
                setChoiceMode(ChoiceMode.DISABLED)
                true
            } else {
                false
            }
        }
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

    private fun createItemView(): LinearLayout {
        val density = context.resources.displayMetrics.density
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.gravity = Gravity.CENTER_HORIZONTAL
        val image = ImageView(context)
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        layout.addView(image, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (180 * density).toInt()))
        val label = TextView(context)
        label.gravity = Gravity.CENTER
        label.maxLines = 1
        layout.addView(label, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        return layout
    }
}
