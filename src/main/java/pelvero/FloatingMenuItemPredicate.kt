/*
 * Predicate that is true only for FloatingMenuItemView instances; null gives false.
 */
package pelvero

import com.google.android.material.oneui.floatingdock.widget.FloatingMenuItemView

object FloatingMenuItemPredicate : (Any?) -> Boolean {
    override fun invoke(info: Any?): Boolean = info is FloatingMenuItemView
}
