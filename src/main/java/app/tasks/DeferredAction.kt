package app.tasks

import app.model.thumbnail.ChoiceMode
import app.model.thumbnail.ItemAdapter

/**
 * Work posted to run after the event that asked for it. Kind 3 (ItemLongClickListener): the long
 * pressed picker item is selected and the adapter enters selection mode (ChoiceMode.DISABLED).
 */
class DeferredAction(@JvmField val position: Int, @JvmField val kind: Int, @JvmField val target: Any) : Runnable {
    override fun run() {
        val adapter = target as ItemAdapter
        adapter.items[position].selected = true
        adapter.setChoiceMode(ChoiceMode.DISABLED)
    }
}
