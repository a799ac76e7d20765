/*
 * Sends item-selection events to one of three handlers by kind. Kind 0 restyles a FontDialog's
 * preview with the chosen font, 1 shows the list selection of a ListPopupWindow, and any other
 * value passes the position to a SearchView. target is cast to the type its kind expects, so a
 * mismatched pair throws ClassCastException.
 */
package app.fonts

import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.ListPopupWindow

// Item-selection listener shared by several owners; kind selects how the target reacts.
class FontSelectionListener(
    val kind: Int,
    val target: Any?
) : android.widget.AdapterView.OnItemSelectedListener {

    /**
     * Keeps the dialog's current bold and italic style. For example, selecting position 2 applies
     * item 2's typeface with that style.
     */
    private fun onItemSelected_dialog(adapter: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        val dialog = target as FontDialog
        val item = dialog.mFontAdapter.getItem(position)
        val style = dialog.getSelectedStyle()
        val editText = dialog.mEditText
        // A null item gives a null family, and Typeface.create then falls back to the default
        // typeface.
        val newTypeface = item?.typeface
        editText.setTypeface(android.graphics.Typeface.create(newTypeface, style), style)
    }

    private fun onItemSelected_splitButtons(adapter: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        // Skips -1, which is AdapterView.INVALID_POSITION.
        if (position != -1) {
            val spinner = target as ListPopupWindow
            val ownedSpinner = spinner.listView
            ownedSpinner?.setListSelectionHidden(false)
        }
    }

    private fun onItemSelected_searchView(adapter: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        val search = target as SearchView
        search.onItemSelected(position)
    }

    override fun onItemSelected(adapter: android.widget.AdapterView<*>?, view: android.view.View?, position: Int, id: Long) {
        when (kind) {
            0 -> onItemSelected_dialog(adapter, view, position, id)
            1 -> onItemSelected_splitButtons(adapter, view, position, id)
            else -> onItemSelected_searchView(adapter, view, position, id)
        }
    }

    /**
     * A cleared selection is ignored for every kind.
     */
    override fun onNothingSelected(adapter: android.widget.AdapterView<*>?) {
        when (kind) {
            0 -> Unit
            1 -> Unit
            else -> { }
        }
    }
}
