package app.bridge

import android.content.Context
import android.view.ViewGroup
import android.view.ViewOverlay
import android.widget.SeekBar
import android.widget.Toast

/**
 * The app's own roles of the merged TaggedAdapter class (which stays out of the build with its
 * library roles): kind picks the role and target holds the object it works on.
 * 10 the overlay of a view group, 13 the values recorded on entering edit mode, 14 a seek-bar
 * listener forwarding the progress, 15 long toasts of an activity; any kind can hold a view holder.
 */
class RoleAdapter(@JvmField val kind: Int, @JvmField var target: Any?) : SeekBar.OnSeekBarChangeListener {
    companion object {
        /** The toast shown last; a new one cancels it first, so messages replace each other. */
        @JvmField
        var lastToast: Toast? = null
    }

    /**
     * Kind 13 starts with an empty insertion-ordered map, so the values are restored in the order
     * they were recorded; other kinds leave target null until it is assigned.
     */
    constructor(kind: Int) : this(kind, null) {
        when (kind) {
            13 -> target = LinkedHashMap<Any, Any?>()
        }
    }

    constructor(group: ViewGroup) : this(10, group.overlay)

    /** Kind 13: the values recorded on entering edit mode, keyed by their restore setter. */
    @Suppress("UNCHECKED_CAST")
    val values: HashMap<Any, Any?>
        get() = target as HashMap<Any, Any?>

    /** Kind 10: the overlay of the view group this adapter was built for. */
    val overlay: ViewOverlay
        get() = target as ViewOverlay

    /** The held view holder. */
    val holder: Any?
        get() = target

    /** Kind 14: forwards the progress (0..100) to the bound setting callback. */
    @Suppress("UNCHECKED_CAST")
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (kind == 14) {
            (target as (Int) -> Unit).invoke(progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {}

    override fun onStopTrackingTouch(seekBar: SeekBar?) {}

    /** Kind 15: shows the string as a long toast, replacing the previous one. */
    fun showToast(i: Int) {
        (target as Context).getString(i).also { s ->
            lastToast?.cancel()
            Toast.makeText(target as Context, s, Toast.LENGTH_LONG).also { lastToast = it }.show()
        }
    }
}
