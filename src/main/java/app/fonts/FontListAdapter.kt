/*
 * A spinner adapter over the dialog's font list that draws each entry in its own typeface. It
 * applies the dialog's current bold and italic style to both the closed view and the dropdown
 * rows, and maps a source string to a list position.
 */
package app.fonts

import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView

class FontListAdapter(
    val dialog: FontDialog,
    context: ContextThemeWrapper,
    val list: ArrayList<FontItem>
) : ArrayAdapter<FontItem?>(context, R.layout.settings_spinner_item, list) {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
        return getView(position, convertView, parent)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val font = getItem(position)
        // Reuses convertView when it is given and treats the root view as a TextView.
        val view = convertView ?: inflater.inflate(R.layout.settings_spinner_item, parent, false)
        if (font != null) {
            val text = view as TextView
            text.text = font.name
            // The style is read when the row is bound, so rows reflect toggle changes only when
            // they are redrawn.
            text.setTypeface(font.typeface, dialog.getSelectedStyle())
        }
        return view
    }

    // Position of the font with the given source, or 0 when none matches.
    fun indexOfFont(name: String?): Int {
        var index = 0
        // A linear scan in which the first match wins; a result of 0 looks the same whether the
        // first item matched or nothing did.
        for (font in list) {
            if (font.src == name) {
                return index
            }
            index++
        }
        return 0
    }
}
